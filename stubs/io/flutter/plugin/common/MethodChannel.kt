// Stand-in for the engine's method channel: a call goes out as the message [method, arguments].
package io.flutter.plugin.common

import app.core.ValueHolder
import messaging.BinaryMessenger
import messaging.MessageCodec
import messaging.Reply

class MethodChannel(messenger: BinaryMessenger, name: String, codec: MessageCodec) {
    private val channel = ValueHolder(messenger, name, codec, null, 0)

    fun invokeMethod(method: String, arguments: Any?, callback: Reply?) {
        channel.send(listOf(method, arguments), callback)
    }
}
