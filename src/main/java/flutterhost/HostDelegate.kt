/*
 * Holds the engine and a released flag; ensureAlive throws IllegalStateException once released is
 * set.
 */
package flutterhost

import io.flutter.embedding.engine.FlutterEngine

class HostDelegate {
    // null until the host is attached to an activity.
    @JvmField
    var engine: FlutterEngine? = null
    @JvmField
    var released = false

    fun ensureAlive() {
        check(!released) { "Cannot execute method on a released host delegate." }
    }
}
