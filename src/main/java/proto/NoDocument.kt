/*
 * Records a deleted document: name holds the encoded key, and decodeMaybeDocument requires
 * readTime, which becomes the document's version.
 */
package proto

import com.google.protobuf.MessageBase
import firebase.Timestamp

class NoDocument : MessageBase() {
    @JvmField
    var name: String? = null
    @JvmField
    var readTime: Timestamp? = null

    companion object {
        @JvmStatic
        fun newBuilder() = MessageBuilder(NoDocument())

        @JvmStatic
        fun setName(message: NoDocument, name: String) {
            message.name = name
        }

        @JvmStatic
        fun setReadTime(message: NoDocument, readTime: Timestamp) {
            message.readTime = readTime
        }
    }
}
