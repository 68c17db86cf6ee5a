/*
 * Decides locally whether a found document belongs to the query, using only path, collection group
 * and filters; sort order, limit and bounds play no part.
 */
package query

import model.MutableDocument
import model.ResourcePath
import util.Function

/** A collection query at path, or over every collection named collectionGroup below path; filters take a document. */
class Query(
    @JvmField val path: ResourcePath,
    @JvmField val collectionGroup: String?,
    @JvmField val explicitSortOrder: List<Any?> = emptyList(),
    @JvmField val filters: List<Function> = emptyList(),
    @JvmField val limit: Long = -1,
    @JvmField val limitType: Int = 1,
    @JvmField val startAt: Any? = null,
    @JvmField val endAt: Any? = null
) {
    /**
     * An even segment count names a document: rooms/r1 with no group and no filters makes a
     * document query that matches only that path.
     */
    fun isDocumentQuery(): Boolean = path.segments.size % 2 == 0 && collectionGroup == null && filters.isEmpty()

    fun matches(doc: MutableDocument): Boolean {
        val docPath = doc.key.path
        val collection = doc.key.getCollectionPath()
        val inPath = when {
            // With path rooms and group messages, rooms/r1/messages/m1 matches; an empty path
            // accepts the group at any depth.
            collectionGroup != null -> collection.segments.last() == collectionGroup &&
                docPath.segments.take(path.segments.size) == path.segments
            isDocumentQuery() -> docPath == path
            else -> collection == path
        }
        // A filter passes only when apply returns Boolean true.
        return doc.isFoundDocument() && inPath && filters.all { it.apply(doc) == true }
    }
}
