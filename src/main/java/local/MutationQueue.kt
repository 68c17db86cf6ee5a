package local

/** Pending local write batches. */
interface MutationQueue {
    /** The MutationBatches touching any of keys, by ascending batch id. */
    fun getAllMutationBatchesAffectingDocumentKeys(keys: Set<*>): List<Any?>
}
