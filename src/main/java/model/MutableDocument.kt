/*
 * Holds one document's local state: its kind, version, read time, fields and how far its writes
 * have been confirmed. Each factory creates an invalid shell and then converts it. Every convert
 * call rewrites type, version, data and state together and leaves key and readTime alone. The
 * convert methods return the same instance, so calls chain, as in
 * convertToNoDocument(v).setHasLocalMutations().
 */
package model

/** documentType: 1 invalid, 2 found, 3 no-document, 4 unknown. documentState: 1 local, 2 committed, 3 synced. */
class MutableDocument private constructor(@JvmField val key: DocumentKey) {
    @JvmField
    var documentType = 1
    @JvmField
    var version = SnapshotVersion.NONE
    @JvmField
    var readTime = SnapshotVersion.NONE
    @JvmField
    var data = ObjectValue()
    @JvmField
    var documentState = 3

    fun isValidDocument(): Boolean = documentType != 1

    fun isFoundDocument(): Boolean = documentType == 2

    fun isNoDocument(): Boolean = documentType == 3


    private fun convert(type: Int, version: SnapshotVersion, data: ObjectValue, state: Int): MutableDocument {
        documentType = type
        this.version = version
        this.data = data
        documentState = state
        return this
    }

    fun convertToFoundDocument(version: SnapshotVersion, data: ObjectValue) = convert(2, version, data, 3)

    fun convertToNoDocument(version: SnapshotVersion) = convert(3, version, ObjectValue(), 3)

    // The server keeps a document this client cannot see, so its state is committed.
    fun convertToUnknownDocument(version: SnapshotVersion) = convert(4, version, ObjectValue(), 2)

    /**
     * Changes only documentState to local; DeleteMutation, SetMutation and PatchMutation call it
     * right after converting the document.
     */
    fun setHasLocalMutations() = convert(documentType, version, data, 1)

    fun setHasCommittedMutations() = convert(documentType, version, data, 2)

    /**
     * readTime takes no part in equality, so two copies that differ only in read time are equal.
     */
    override fun equals(other: Any?): Boolean = other is MutableDocument && key == other.key &&
        documentType == other.documentType && version == other.version &&
        documentState == other.documentState && data == other.data

    /**
     * Hashing by key alone stays consistent with equals, because equal documents always share a
     * key.
     */
    override fun hashCode(): Int = key.hashCode()

    override fun toString(): String =
        "Document{key=$key, version=$version, readTime=$readTime, type=$documentType, state=$documentState, value=$data}"

    companion object {
        /**
         * An invalid document has version NONE, empty data and the synced state until it is
         * converted.
         */
        @JvmStatic
        fun newInvalidDocument(key: DocumentKey) = MutableDocument(key)

        @JvmStatic
        fun newFoundDocument(key: DocumentKey, version: SnapshotVersion, data: ObjectValue) =
            MutableDocument(key).convertToFoundDocument(version, data)

        @JvmStatic
        fun newNoDocument(key: DocumentKey, version: SnapshotVersion) = MutableDocument(key).convertToNoDocument(version)

        @JvmStatic
        fun newUnknownDocument(key: DocumentKey, version: SnapshotVersion) = MutableDocument(key).convertToUnknownDocument(version)
    }
}
