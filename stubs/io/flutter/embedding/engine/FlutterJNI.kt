// Stand-in for the UI engine's native bridge: only its log call, which writes to the Android log.
package io.flutter.embedding.engine

import android.util.Log

object FlutterJNI {
    @JvmStatic
    fun log(message: String) {
        Log.i("FlutterJNI", message)
    }
}
