/*
 * Filters documents for a local query, keeping those the target matches or whose key has local
 * writes.
 */
package misc

import model.MutableDocument
import query.PipelineTarget
import query.QueryOrPipeline
import query.QueryTarget
import util.Function

/** Keeps a document the target matches or one with local writes (judged again after the overlay). */
class MatchFilter(@JvmField val kind: Int, @JvmField val target: QueryOrPipeline, @JvmField val mutatedKeys: Set<*>) : Function {
    override fun apply(value: Any?): Any? {
        val doc = value as MutableDocument
        // Any target that is not a QueryTarget is cast to PipelineTarget, so any other
        // QueryOrPipeline type throws ClassCastException.
        val matches = if (target is QueryTarget) target.query.matches(doc) else (target as PipelineTarget).pipeline.matches(doc)
        return matches || mutatedKeys.contains(doc.key)
    }
}
