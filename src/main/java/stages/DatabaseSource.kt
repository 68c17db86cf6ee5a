package stages

import model.MutableDocument

/** Source: every document. */
object DatabaseSource : Stage {
    override fun matches(doc: MutableDocument): Boolean = true
}
