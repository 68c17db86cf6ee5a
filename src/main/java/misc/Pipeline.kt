/*
 * Tests a document against a pipeline: the document must be found and pass every stage, so with no
 * stages any found document passes.
 */
package misc

import model.MutableDocument
import stages.Stage

/** Stages run in order; the first is the source. */
class Pipeline(@JvmField val serializer: Any?, @JvmField val options: Any?, @JvmField val stages: List<Any?>, @JvmField val extra: Any?) {
    fun matches(doc: MutableDocument): Boolean = doc.isFoundDocument() && stages.all { (it as Stage).matches(doc) }
}
