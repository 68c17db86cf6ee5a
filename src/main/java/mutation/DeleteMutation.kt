/*
 * Applies a delete locally: the document becomes a no-document with its version kept, and the null
 * result reports a full replacement.
 */
package mutation

import firebase.Timestamp
import model.DocumentKey
import model.MutableDocument

class DeleteMutation(key: DocumentKey) : Mutation(key) {
    override fun applyToLocalView(doc: MutableDocument, mask: FieldMask?, localWriteTime: Timestamp): FieldMask? {
        doc.convertToNoDocument(doc.version).setHasLocalMutations()
        return null
    }

    override fun getFieldMask(): FieldMask? = null
}
