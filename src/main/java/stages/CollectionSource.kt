/*
 * Lets through only documents directly under path; documents in its subcollections have a longer
 * parent path.
 */
package stages

import model.MutableDocument
import model.ResourcePath

/** Source: the documents directly in path. */
class CollectionSource(@JvmField val path: ResourcePath, @JvmField val serializer: Any?, @JvmField val options: Any?) : Stage {
    override fun matches(doc: MutableDocument): Boolean = doc.key.getCollectionPath() == path
}
