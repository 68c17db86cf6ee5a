/*
 * Adapts a typed MessageHandler to the binary handler interface, so it can be registered on a
 * BinaryMessenger channel.
 */
package channels

import app.core.ValueHolder
import java.nio.ByteBuffer
import messaging.BinaryMessenger
import messaging.MessageCodec
import messaging.MessageHandler

// Decodes an incoming message with the channel's codec (holder.third) and encodes the handler's answer.
class HandlerAdapter(kind: Int, @JvmField val holder: ValueHolder, @JvmField val handler: MessageHandler) :
    BinaryMessenger.BinaryMessageHandler {
    override fun onMessage(message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
        // The codec is read again for every message, so a change to the third slot takes effect at
        // the next message.
        val codec = holder.third as MessageCodec
        // Encoding happens inside the reply lambda, at whatever time the handler answers.
        handler.onMessage(codec.decodeMessage(message)) { reply.reply(codec.encodeMessage(it)) }
    }
}
