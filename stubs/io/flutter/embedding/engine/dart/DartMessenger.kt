// Stand-in for the engine's messenger: hands each message, in process, to the handler registered
// under the channel name and passes its answer back; with no handler the answer is null.
package io.flutter.embedding.engine.dart

import java.nio.ByteBuffer
import messaging.BinaryMessenger
import queue.TaskQueue

class DartMessenger : BinaryMessenger {
    private val handlers = HashMap<String, BinaryMessenger.BinaryMessageHandler>()

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        val handler = handlers[channel]
        if (handler == null) callback?.reply(null) else handler.onMessage(message, callback ?: BinaryMessenger.BinaryReply {})
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    // Messages are delivered on the sender's thread, so the task queue is not needed.
    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?, taskQueue: TaskQueue?) =
        setMessageHandler(channel, handler)
}
