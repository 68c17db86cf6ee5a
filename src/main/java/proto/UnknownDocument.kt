/*
 * Records a document the server holds but this client cannot see; name holds the encoded key, and
 * decoding requires version to be set.
 */
package proto

import com.google.protobuf.MessageBase
import firebase.Timestamp

class UnknownDocument : MessageBase() {
    @JvmField
    var name: String? = null
    @JvmField
    var version: Timestamp? = null

    companion object {
        @JvmStatic
        fun newBuilder() = MessageBuilder(UnknownDocument())

        @JvmStatic
        fun setName(message: UnknownDocument, name: String) {
            message.name = name
        }

        @JvmStatic
        fun setVersion(message: UnknownDocument, version: Timestamp) {
            message.version = version
        }
    }
}
