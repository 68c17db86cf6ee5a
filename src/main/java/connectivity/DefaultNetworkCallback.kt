/*
 * A network callback that logs and raises the holder's callbacks with true when a network appears
 * and false when one is lost.
 */
package connectivity

import android.net.ConnectivityManager
import android.net.Network
import app.core.ValueHolder
import com.google.android.gms.internal.auth.DebugLog

class DefaultNetworkCallback(@JvmField val holder: ValueHolder, @JvmField val kind: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        DebugLog.log(1, "AndroidConnectivityMonitor", "Network became available.")
        // Unlike ConnectivityReceiver, no change check is made, so every onAvailable raises
        // callbacks even when the app is already connected.
        holder.raiseCallbacks(true)
    }

    override fun onLost(network: Network) {
        DebugLog.log(1, "AndroidConnectivityMonitor", "Network was lost.")
        holder.raiseCallbacks(false)
    }
}
