/*
 * Identifies a document by its path; keys compare, hash and print as their paths do.
 */
package model

data class DocumentKey(@JvmField val path: ResourcePath) : Comparable<DocumentKey> {
    fun getCollectionPath(): ResourcePath = path.popLast()

    override fun compareTo(other: DocumentKey): Int = path.compareTo(other.path)

    override fun toString(): String = path.toString()
}
