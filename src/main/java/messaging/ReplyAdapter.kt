/*
 * Turns a binary reply into an object reply: the buffer goes to the codec unchanged, null
 * included, and the decoded result is passed on.
 */
package messaging

import app.core.ValueHolder
import java.nio.ByteBuffer

// Decodes a binary answer with the channel's codec (holder.third) for reply.
class ReplyAdapter(kind: Int, @JvmField val holder: ValueHolder, @JvmField val reply: Reply) : BinaryMessenger.BinaryReply {
    override fun reply(reply: ByteBuffer?) {
        this.reply.reply((holder.third as MessageCodec).decodeMessage(reply))
    }
}
