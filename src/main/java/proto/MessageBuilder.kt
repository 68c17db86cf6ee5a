package proto

import com.google.protobuf.MessageBase

/** Builds one message: d() before each set, b() returns the message in b. */
class MessageBuilder(@JvmField var b: MessageBase) {
    private var built = false

    // Copy on write: a set after b() leaves the message already built unchanged.
    fun d() {
        if (built) {
            b = MessageBase.parseFrom(b.toByteArray())
            built = false
        }
    }

    fun b(): MessageBase {
        built = true
        return b
    }
}
