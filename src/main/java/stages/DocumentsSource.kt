/*
 * Lets through documents whose path equals one in the list; slashes at either end of a listed path
 * are ignored.
 */
package stages

import model.MutableDocument
import model.ResourcePath

/** Source: the documents at paths. */
class DocumentsSource(@JvmField val paths: Array<String>) : Stage {
    override fun matches(doc: MutableDocument): Boolean = paths.any { ResourcePath.fromString(it) == doc.key.path }
}
