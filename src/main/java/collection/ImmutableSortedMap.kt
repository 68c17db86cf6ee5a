/*
 * A persistent map over a TreeMap. Each insert copies every entry, so it costs time linear in the
 * size, and earlier maps stay valid and unchanged.
 */
package collection

import java.util.TreeMap

/** Sorted by key; insert leaves this map as it is. */
class ImmutableSortedMap(private val map: TreeMap<Any?, Any?> = TreeMap()) : Iterable<Map.Entry<Any?, Any?>> {
    fun insert(key: Any?, value: Any?): ImmutableSortedMap {
        val copy = TreeMap(map)
        copy[key] = value
        return ImmutableSortedMap(copy)
    }

    fun get(key: Any?): Any? = map[key]

    fun size(): Int = map.size

    fun containsKey(key: Any?): Boolean = map.containsKey(key)

    /**
     * Iterates in key order. Keys must be mutually Comparable, and a null key makes the TreeMap
     * throw.
     */
    override fun iterator(): Iterator<Map.Entry<Any?, Any?>> = map.entries.iterator()
}
