/*
 * Host state with a delegate and an attached flag; stillAttachedFor logs a warning that names the
 * reason when detached, then returns the flag.
 */
package flutterhost

import android.util.Log

class FlutterFragmentHost {
    @JvmField
    val delegate = HostDelegate()
    @JvmField
    var attached = true

    fun stillAttachedFor(reason: String): Boolean {
        if (!attached) {
            Log.w("FlutterFragment", "FlutterFragment " + hashCode() + " " + reason + " called after detach.")
        }
        return attached
    }
}
