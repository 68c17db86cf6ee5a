/*
 * Decodes one stored row away from the query thread. The bytes become a document stamped with the
 * row's read time, and a matching document goes into the shared results. A row with no stored type
 * gets its type queued for writing.
 */
package local

import app.core.ValueHolder
import firebase.Timestamp
import model.SnapshotVersion
import serial.SerializerHolder
import util.Function

class DocumentRowProcessor(
    @JvmField val holder: ValueHolder,
    @JvmField val bytes: ByteArray?,
    @JvmField val seconds: Int,
    @JvmField val nanos: Int,
    @JvmField val typeIsNull: Boolean,
    @JvmField val path: String,
    @JvmField val filter: Function?,
    @JvmField val results: HashMap<Any?, Any?>
) : Runnable {
    override fun run() {
        val document = (holder.second as SerializerHolder).decodeMaybeDocument(bytes!!)
        document.readTime = SnapshotVersion(Timestamp(seconds.toLong(), nanos))
        // filter.apply must return exactly true; any other value drops the document, although its
        // type is still queued.
        if (filter == null || filter.apply(document) == true) {
            // Several processors fill the same map from background threads, so each write locks on
            // results.
            synchronized(results) {
                results[document.key] = document
            }
        }
        // Rows written before document_type existed get their type after the query.
        if (typeIsNull) {
            (holder.fourth as SerializerHolder).enqueue(path, DocumentType.forDocument(document).code)
        }
    }
}
