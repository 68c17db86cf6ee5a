/*
 * A mutable pair whose two fields stay null until they are assigned.
 */
package local

import model.MutableDocument
import mutation.FieldMask

/** A local view and the fields its overlay changed (null: the whole document). */
class OverlayedDocument {
    @JvmField
    var document: MutableDocument? = null
    @JvmField
    var mutatedFields: FieldMask? = null
}
