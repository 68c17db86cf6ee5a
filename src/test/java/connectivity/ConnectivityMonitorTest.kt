/*
 * Tests a network monitor made by ValueHolder(context), whose first part is a list of consumers
 * that receive NetworkStatus values and whose fourth part is a Runnable that stops monitoring.
 * With a ConnectivityManager it registers a network callback. When the context gives none, it
 * listens for the CONNECTIVITY_CHANGE broadcast instead.
 */
package connectivity

import android.content.*
import android.net.*
import app.core.ValueHolder
import connectivity.NetworkStatus.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class ConnectivityMonitorTest {
    val app = RuntimeEnvironment.getApplication()
    val m = app.getSystemService(ConnectivityManager::class.java)!!
    val cm = Shadows.shadowOf(m)
    val got = ArrayList<Any?>()

    fun monitor(c: Context = app) = ValueHolder(c).also { (it.first as ArrayList<Any>) += util.Consumer { got += it } }

    fun start() = Robolectric.buildActivity(android.app.Activity::class.java).setup()

    // Idling the main looper delivers the broadcast before the next step.
    fun send(off: Boolean) = app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("noConnectivity", off)).also { ShadowLooper.idleMainLooper() }

    @Test
    fun availableAndLostReachConsumer() {
        monitor()
        val n = ShadowNetwork.newInstance(1)
        cm.networkCallbacks.single().run { onAvailable(n); onLost(n) }
        assertEquals(listOf(REACHABLE, UNREACHABLE), got)
    }

    @Test
    fun uiHiddenThenStartRaisesWhenOnline() {
        monitor()
        val on = m.activeNetworkInfo
        cm.setActiveNetworkInfo(null)
        start()
        cm.setActiveNetworkInfo(on)
        start()
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        start()
        // Exactly one REACHABLE and no UNREACHABLE come from the three starts.
        assertEquals(listOf(REACHABLE), got)
    }

    @Test
    fun fourthUnregistersCallbackOrReceiver() {
        (monitor().fourth as Runnable).run()
        assertTrue(cm.networkCallbacks.isEmpty())
        val h = monitor(object : ContextWrapper(app) {
            override fun getSystemService(n: String) = if (n == "connectivity") null else super.getSystemService(n)
        })
        send(true)
        send(true)
        send(false)
        (h.fourth as Runnable).run()
        send(true)
        // The repeated offline broadcast is reported once, and nothing arrives after the Runnable
        // unregisters the receiver.
        assertEquals(listOf(UNREACHABLE, REACHABLE), got)
        assertEquals("Context must be non-null", assertThrows(IllegalStateException::class.java) { ValueHolder(null as Context?) }.message)
    }
}
