/*
 * Defines one step of a pipeline, which decides whether a document passes.
 */
package stages

import model.MutableDocument

interface Stage {
    /** Whether this stage lets doc through. */
    fun matches(doc: MutableDocument): Boolean
}
