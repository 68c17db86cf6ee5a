package misc

import model.MutableDocument
import query.Query
import util.Function

/** Kind 9: does the Query match the document; kind 10: does the Pipeline; else target is a function to call. */
class BoundFunction(@JvmField val target: Any?, @JvmField val kind: Int) : Function {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any?): Any? = when (kind) {
        9 -> (target as Query).matches(value as MutableDocument)
        10 -> (target as Pipeline).matches(value as MutableDocument)
        else -> (target as (Any?) -> Any?)(value)
    }
}
