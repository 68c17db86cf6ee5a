/*
 * A document message with a name, a field map and an update time. The static helpers set these on
 * a given message, and newBuilder wraps a new, empty document.
 */
package firestorev1

import com.google.protobuf.MessageBase
import firebase.Timestamp
import proto.MessageBuilder

class Document : MessageBase() {
    @JvmField
    var name: String? = null
    @JvmField
    val fields = HashMap<String, Any?>()
    @JvmField
    var updateTime: Timestamp? = null

    companion object {
        @JvmStatic
        fun newBuilder() = MessageBuilder(Document())

        @JvmStatic
        fun setName(message: Document, name: String) {
            message.name = name
        }

        /**
         * Returns the live map, so writes through it change the message directly.
         */
        @JvmStatic
        fun getMutableFields(message: Document): MutableMap<String, Any?> = message.fields

        @JvmStatic
        fun setUpdateTime(message: Document, updateTime: Timestamp) {
            message.updateTime = updateTime
        }
    }
}
