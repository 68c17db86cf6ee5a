/*
 * Stores remote documents with their read times and removes them. It reads them by key, by set of
 * keys, by collection group after an offset up to a limit, or by query.
 */
package local

import model.DocumentKey
import model.IndexOffset
import model.MutableDocument
import model.SnapshotVersion
import query.QueryOrPipeline
import stats.QueryContext

interface RemoteDocumentCache {
    fun add(document: MutableDocument, readTime: SnapshotVersion)

    fun get(key: DocumentKey): MutableDocument?

    fun getAll(documentKeys: Iterable<*>): HashMap<Any?, Any?>

    fun getAll(collectionGroup: String, offset: IndexOffset, limit: Int): Map<Any?, Any?>

    fun getDocumentsMatchingQuery(
        query: QueryOrPipeline,
        offset: IndexOffset,
        mutatedKeys: Set<*>,
        context: QueryContext?
    ): HashMap<Any?, Any?>

    fun removeAll(keys: ArrayList<Any?>)

    fun setIndexManager(indexManager: IndexManager)
}
