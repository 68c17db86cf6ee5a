/*
 * Converts channel messages to and from byte buffers in both directions.
 */
package messaging

import java.nio.ByteBuffer

interface MessageCodec {
    fun encodeMessage(message: Any?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): Any?
}
