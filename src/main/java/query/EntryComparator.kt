/*
 * Compares map entries by their values only, so entries with equal values compare as 0 whatever
 * their keys.
 */
package query

/** Kind 2: orders map entries by their values with comparator. */
class EntryComparator(@JvmField val comparator: Comparator<Any?>, @JvmField val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int =
        comparator.compare((a as Map.Entry<*, *>).value, (b as Map.Entry<*, *>).value)
}
