/*
 * Carries one stored document as a message: a found, deleted or unknown document, plus a flag
 * saying whether its writes were committed. Instances come from newBuilder. Each static setter
 * assigns one field and leaves the others as they were, so it is the caller who keeps only one
 * kind set. When more than one is set, decoding prefers document, then noDocument.
 */
package proto

import com.google.protobuf.MessageBase
import firestorev1.Document

/** Exactly one of noDocument, document and unknownDocument is set. */
class MaybeDocument : MessageBase() {
    @JvmField
    var noDocument: NoDocument? = null
    @JvmField
    var document: Document? = null
    @JvmField
    var unknownDocument: UnknownDocument? = null
    @JvmField
    var hasCommittedMutations = false

    companion object {
        @JvmStatic
        fun newBuilder() = MessageBuilder(MaybeDocument())

        @JvmStatic
        fun setNoDocument(message: MaybeDocument, value: NoDocument) {
            message.noDocument = value
        }

        @JvmStatic
        fun setDocument(message: MaybeDocument, value: Document) {
            message.document = value
        }

        @JvmStatic
        fun setUnknownDocument(message: MaybeDocument, value: UnknownDocument) {
            message.unknownDocument = value
        }

        @JvmStatic
        fun setHasCommittedMutations(message: MaybeDocument, value: Boolean) {
            message.hasCommittedMutations = value
        }
    }
}
