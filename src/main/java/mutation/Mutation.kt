/*
 * Serves as the base for local writes and builds the single overlay mutation that reproduces a
 * locally changed document from its remote copy.
 */
package mutation

import firebase.Timestamp
import model.DocumentKey
import model.MutableDocument
import model.ObjectValue

abstract class Mutation(@JvmField val key: DocumentKey) {
    /** Applies this write to doc; returns the fields changed so far, or null when the whole document was replaced. */
    abstract fun applyToLocalView(doc: MutableDocument, mask: FieldMask?, localWriteTime: Timestamp): FieldMask?

    abstract fun getFieldMask(): FieldMask?

    companion object {
        /** The single mutation that turns the remote copy into doc, the local view. */
        @JvmStatic
        fun calculateOverlayMutation(doc: MutableDocument, mask: FieldMask?): Mutation? {
            // Only a document in the local-mutations state needs an overlay.
            if (doc.documentState != 1) return null
            if (doc.isNoDocument()) return DeleteMutation(doc.key)
            if (mask == null) return SetMutation(doc.key, ObjectValue(HashMap(doc.data.fields)))
            // Mask {a, b} with fields {a: 1, c: 2} gives a patch with data {a: 1} and mask {a, b},
            // which sets a and deletes b.
            return PatchMutation(doc.key, ObjectValue(doc.data.fields.filterKeys { it in mask.mask }.toMutableMap()), mask)
        }
    }
}
