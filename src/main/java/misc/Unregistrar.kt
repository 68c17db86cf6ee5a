/*
 * Undoes one earlier registration when run; every kind other than 25 takes the receiver branch.
 */
package misc

import android.content.BroadcastReceiver
import android.content.Context
import android.net.ConnectivityManager
import app.core.ValueHolder

// kind 25: unregisters a network callback from holder.third; 26: a receiver from holder.second.
class Unregistrar(@JvmField val kind: Int, @JvmField val holder: ValueHolder, @JvmField val target: Any?) : Runnable {
    override fun run() {
        // Android throws IllegalArgumentException for a callback or receiver that is not
        // registered, so each registration should be undone by one run only.
        if (kind == 25) {
            (holder.third as ConnectivityManager).unregisterNetworkCallback(target as ConnectivityManager.NetworkCallback)
        } else {
            (holder.second as Context).unregisterReceiver(target as BroadcastReceiver)
        }
    }
}
