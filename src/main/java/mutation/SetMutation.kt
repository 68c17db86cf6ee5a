/*
 * Replaces the whole document locally with a copy of data, so later edits to the document leave
 * the mutation's data unchanged.
 */
package mutation

import firebase.Timestamp
import model.DocumentKey
import model.MutableDocument
import model.ObjectValue

class SetMutation(key: DocumentKey, @JvmField val data: ObjectValue) : Mutation(key) {
    override fun applyToLocalView(doc: MutableDocument, mask: FieldMask?, localWriteTime: Timestamp): FieldMask? {
        doc.convertToFoundDocument(doc.version, ObjectValue(HashMap(data.fields))).setHasLocalMutations()
        return null
    }

    override fun getFieldMask(): FieldMask? = null
}
