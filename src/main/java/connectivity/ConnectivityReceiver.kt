/*
 * A broadcast receiver that works out connectivity from each broadcast's no-connectivity extra and
 * tells the holder only when the state changes.
 */
package connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.core.ValueHolder

class ConnectivityReceiver(@JvmField val holder: ValueHolder, @JvmField val kind: Int) : BroadcastReceiver() {
    // Last state seen; null until the first broadcast, which is always raised.
    private var connected: Boolean? = null

    override fun onReceive(context: Context, intent: Intent) {
        // The holder has no ConnectivityManager here, so the state comes from the broadcast itself.
        val now = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
        // A missing extra counts as connected. A repeat of the last state is dropped, so two
        // disconnect broadcasts in a row raise callbacks once.
        if (connected != now) {
            connected = now
            holder.raiseCallbacks(now)
        }
    }
}
