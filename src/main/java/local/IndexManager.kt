/*
 * Maintains the collection parent index and the index entries for each document.
 */
package local

import collection.ImmutableSortedMap
import model.ResourcePath

interface IndexManager {
    fun addToCollectionParentIndex(path: ResourcePath)

    fun getCollectionParents(collectionId: String?): List<Any?>

    fun updateIndexEntries(documents: ImmutableSortedMap)
}
