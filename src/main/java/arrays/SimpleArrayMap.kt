package arrays

import java.util.Arrays

// Map kept in three arrays: key hashes sorted for binary search, keys and values at the same index.
class SimpleArrayMap(capacity: Int) {
    private var hashes = IntArray(capacity)
    private var keys = arrayOfNulls<Any?>(capacity)
    private var values = arrayOfNulls<Any?>(capacity)
    private var size = 0

    // Index of key, or -(insertion point + 1).
    private fun indexOf(key: Any?, hash: Int): Int {
        var i = Arrays.binarySearch(hashes, 0, size, hash)
        if (i < 0) return i
        while (i > 0 && hashes[i - 1] == hash) i--
        while (i < size && hashes[i] == hash) {
            if (keys[i] == key) return i
            i++
        }
        return -i - 1
    }

    fun get(key: Any?): Any? {
        val i = indexOf(key, key.hashCode())
        return if (i >= 0) values[i] else null
    }

    fun put(key: Any?, value: Any?): Any? {
        val hash = key.hashCode()
        var i = indexOf(key, hash)
        if (i >= 0) {
            val old = values[i]
            values[i] = value
            return old
        }
        i = -i - 1
        if (size == hashes.size) {
            val n = maxOf(4, size * 2)
            hashes = hashes.copyOf(n)
            keys = keys.copyOf(n)
            values = values.copyOf(n)
        }
        System.arraycopy(hashes, i, hashes, i + 1, size - i)
        System.arraycopy(keys, i, keys, i + 1, size - i)
        System.arraycopy(values, i, values, i + 1, size - i)
        hashes[i] = hash
        keys[i] = key
        values[i] = value
        size++
        return null
    }
}
