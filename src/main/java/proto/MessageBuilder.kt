package proto

import com.google.protobuf.a_2

/** Builds one message: d() before each set, b() returns the message in b. */
class MessageBuilder(@JvmField var b: a_2) {
    private var built = false

    // Copy on write: a set after b() leaves the message already built unchanged.
    fun d() {
        if (built) {
            b = a_2.parse(b.d())
            built = false
        }
    }

    fun b(): a_2 {
        built = true
        return b
    }
}
