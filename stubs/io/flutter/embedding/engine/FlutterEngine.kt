// Stand-in for the UI engine (a host): an in-process messenger and the back gesture channel on it.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.systemchannels.BackGestureChannel

class FlutterEngine {
    @JvmField
    val messenger = DartMessenger()
    @JvmField
    val backGestureChannel = BackGestureChannel(messenger)
}
