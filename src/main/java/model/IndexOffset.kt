/*
 * Records a read time, a document key and a batch ID; the comparator's casts mean it accepts only
 * MutableDocument values.
 */
package model

data class IndexOffset(@JvmField val readTime: SnapshotVersion, @JvmField val documentKey: DocumentKey, @JvmField val largestBatchId: Int) {
    companion object {
        /** MutableDocuments by read time, then key. */
        @JvmField
        val DOCUMENT_COMPARATOR: Comparator<Any?> = compareBy({ (it as MutableDocument).readTime }, { (it as MutableDocument).key })
    }
}
