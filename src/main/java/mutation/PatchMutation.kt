/*
 * Applies a partial update to a copy of the document's fields, then marks the document found and
 * locally changed.
 */
package mutation

import firebase.Timestamp
import model.DocumentKey
import model.MutableDocument
import model.ObjectValue

/** Sets the masked fields to their values in data; a masked field absent from data is deleted. */
class PatchMutation(
    key: DocumentKey,
    @JvmField val data: ObjectValue,
    @JvmField val mask: FieldMask,
    // An update of an existing document: it does nothing unless the document is found.
    @JvmField val mustExist: Boolean = false
) : Mutation(key) {
    override fun applyToLocalView(doc: MutableDocument, mask: FieldMask?, localWriteTime: Timestamp): FieldMask? {
        // A skipped write returns the incoming mask unchanged; without mustExist, a missing or
        // deleted document becomes found with only the patched fields.
        if (mustExist && !doc.isFoundDocument()) return mask
        val value = ObjectValue(HashMap(doc.data.fields))
        for (field in this.mask.mask) {
            if (data.fields.containsKey(field)) value.set(field, data.get(field)) else value.delete(field)
        }
        doc.convertToFoundDocument(doc.version, value).setHasLocalMutations()
        // A null mask stays null after a full replacement; otherwise the masks merge, so an
        // incoming {a} with this mask {b} returns {a, b}.
        return if (mask == null) null else FieldMask(mask.mask + this.mask.mask)
    }

    override fun getFieldMask(): FieldMask? = mask
}
