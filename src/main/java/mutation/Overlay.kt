package mutation

/** The saved local view of one document: mutation applied over the remote copy. */
class Overlay(@JvmField val largestBatchId: Int, @JvmField val mutation: Mutation)
