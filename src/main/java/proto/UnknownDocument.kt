package proto

import com.google.protobuf.a_2
import firebase.Timestamp

class UnknownDocument : a_2() {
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
