/*
 * Converts document keys to and from full resource names within one database.
 */
package remote

import firebase.Timestamp
import model.DocumentKey
import model.ResourcePath

/** databaseName: "projects/P/databases/D"; keys are named databaseName/documents/path. */
class RemoteSerializer(@JvmField val databaseName: String) {
    fun encodeKey(key: DocumentKey): String = databaseName + "/documents/" + key.path.canonicalString()

    fun decodeKey(name: String?): DocumentKey =
        DocumentKey(ResourcePath.fromString(name!!.substring(databaseName.length + "/documents/".length)))

    companion object {
        // The stored messages carry the timestamp value itself.
        @JvmStatic
        fun encodeTimestamp(timestamp: Timestamp): Timestamp = timestamp
    }
}
