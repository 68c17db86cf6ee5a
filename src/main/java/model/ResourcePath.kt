/*
 * Represents a slash-separated path as a list of segments; every change returns a new path.
 */
package model

data class ResourcePath(@JvmField val segments: List<String>) : Comparable<ResourcePath> {
    fun append(segment: String?): ResourcePath = ResourcePath(segments + segment!!)

    fun isEmpty(): Boolean = segments.isEmpty()

    fun popLast(): ResourcePath = ResourcePath(segments.dropLast(1))

    fun canonicalString(): String = segments.joinToString("/")

    override fun toString(): String = canonicalString()

    /**
     * Compares segment by segment, then puts the shorter path first: a/b sorts before a/b/c, and
     * a/c sorts after a/b/c.
     */
    override fun compareTo(other: ResourcePath): Int {
        for (i in 0 until minOf(segments.size, other.segments.size)) {
            val c = segments[i].compareTo(other.segments[i])
            if (c != 0) {
                return c
            }
        }
        return segments.size - other.segments.size
    }

    companion object {
        @JvmField
        val EMPTY = ResourcePath(emptyList())

        @JvmStatic
        fun fromString(path: String?): ResourcePath = ResourcePath(path!!.split('/').filter { it.isNotEmpty() })
    }
}
