/*
 * Sends byte messages on named channels and registers one handler per channel, optionally with a
 * task queue; answers come back through BinaryReply.
 */
package messaging

import java.nio.ByteBuffer
import queue.TaskQueue

interface BinaryMessenger {
    fun send(channel: String, message: ByteBuffer?, callback: BinaryReply?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?, taskQueue: TaskQueue?)

    fun interface BinaryReply {
        fun reply(reply: ByteBuffer?)
    }

    fun interface BinaryMessageHandler {
        fun onMessage(message: ByteBuffer?, reply: BinaryReply)
    }
}
