// Stand-in for the engine's standard message codec: values go through Java serialization.
package io.flutter.plugin.common

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.ByteBuffer
import messaging.MessageCodec

class StandardMessageCodec : MessageCodec {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        // A null message encodes to a buffer here, unlike Flutter's codec, which returns null.
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(message) }
        return ByteBuffer.wrap(out.toByteArray())
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        return ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
    }
}
