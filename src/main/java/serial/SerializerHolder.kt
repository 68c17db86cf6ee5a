/*
 * Turns stored document bytes into MutableDocuments and queues document_type updates for
 * remote_documents. The pending list has its own lock, so any thread may call enqueue. afterQuery
 * takes every queued pair under that lock and runs the updates outside it, so enqueue never waits
 * on SQL. Pairs queued while those updates run wait for the next afterQuery.
 */
package serial

import com.google.protobuf.MessageBase
import local.SQLitePersistence
import model.MutableDocument
import model.ObjectValue
import model.SnapshotVersion
import proto.MaybeDocument
import remote.RemoteSerializer

/** With a serializer: decodes stored documents. Kind 24: backfills document_type after a query. */
class SerializerHolder {
    @JvmField
    val kind: Int
    @JvmField
    var remoteSerializer: RemoteSerializer? = null
    private val pending = ArrayList<Array<Any?>>()

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Sets kind to 0; decodeMaybeDocument needs this constructor, because the other one leaves
     * remoteSerializer null.
     */
    constructor(remoteSerializer: RemoteSerializer) {
        kind = 0
        this.remoteSerializer = remoteSerializer
    }

    fun decodeMaybeDocument(bytes: ByteArray): MutableDocument {
        val serializer = remoteSerializer!!
        val message = MessageBase.parseFrom(bytes) as MaybeDocument
        val found = message.document
        val missing = message.noDocument
        val unknown = message.unknownDocument
        // document is checked first, then noDocument; unknownDocument is read only when both of
        // those are null.
        val document = when {
            found != null -> MutableDocument.newFoundDocument(
                serializer.decodeKey(found.name), SnapshotVersion(found.updateTime!!), ObjectValue(HashMap(found.fields))
            )
            missing != null -> MutableDocument.newNoDocument(serializer.decodeKey(missing.name), SnapshotVersion(missing.readTime!!))
            else -> MutableDocument.newUnknownDocument(serializer.decodeKey(unknown!!.name), SnapshotVersion(unknown.version!!))
        }
        return if (message.hasCommittedMutations) document.setHasCommittedMutations() else document
    }

    fun enqueue(path: String, typeCode: Int) {
        synchronized(pending) {
            // Each pair is stored as typeCode then path, matching the order of the UPDATE
            // statement's placeholders.
            pending.add(arrayOf(typeCode, path))
        }
    }

    fun afterQuery(persistence: SQLitePersistence) {
        val rows = synchronized(pending) {
            val copy = ArrayList(pending)
            pending.clear()
            copy
        }
        for (args in rows) {
            persistence.execute("UPDATE remote_documents SET document_type = ? WHERE path = ?", *args)
        }
    }
}
