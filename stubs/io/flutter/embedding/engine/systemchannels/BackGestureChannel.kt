// Stand-in for the engine's back gesture channel: a method channel named "flutter/backgesture".
package io.flutter.embedding.engine.systemchannels

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import messaging.BinaryMessenger

class BackGestureChannel(messenger: BinaryMessenger) {
    @JvmField
    val channel = MethodChannel(messenger, "flutter/backgesture", StandardMessageCodec())
}
