/*
 * Adapts a query or pipeline match test to Function and returns a Boolean; every kind other than 9
 * takes the pipeline branch.
 */
package misc

import model.MutableDocument
import query.Query
import util.Function

/** Kind 9: does the Query match the document; kind 10: does the Pipeline. */
class BoundFunction(@JvmField val target: Any?, @JvmField val kind: Int) : Function {
    override fun apply(value: Any?): Any? =
        if (kind == 9) (target as Query).matches(value as MutableDocument) else (target as Pipeline).matches(value as MutableDocument)
}
