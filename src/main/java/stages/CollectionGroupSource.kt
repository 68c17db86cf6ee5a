/*
 * Lets through documents whose parent collection has the given ID, at any depth.
 */
package stages

import model.MutableDocument

/** Source: the documents of every collection named collectionId. */
class CollectionGroupSource(@JvmField val collectionId: String) : Stage {
    override fun matches(doc: MutableDocument): Boolean = doc.key.getCollectionPath().segments.last() == collectionId
}
