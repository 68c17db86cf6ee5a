/*
 * Wraps one message under construction; the static setters write straight into instance, and built
 * records whether build has handed it out.
 */
package proto

import com.google.protobuf.MessageBase

/** Builds one message: copyOnWrite() before each set, build() returns the message in instance. */
class MessageBuilder(@JvmField var instance: MessageBase) {
    private var built = false

    // Copy on write: a set after build() leaves the message already built unchanged.
    fun copyOnWrite() {
        if (built) {
            instance = MessageBase.parseFrom(instance.toByteArray())
            built = false
        }
    }

    fun build(): MessageBase {
        // Returns instance itself, not a copy, so the next copyOnWrite must swap in a new one
        // before any further set.
        built = true
        return instance
    }
}
