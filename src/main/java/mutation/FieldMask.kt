/*
 * Stores a set of top-level field names; EMPTY is the mask with none.
 */
package mutation

/** The top-level field names a local write touched. */
data class FieldMask(@JvmField val mask: Set<String>) {
    companion object {
        @JvmField
        val EMPTY = FieldMask(emptySet())
    }
}
