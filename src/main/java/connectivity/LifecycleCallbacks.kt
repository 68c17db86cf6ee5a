/*
 * Tracks whether the app is in the foreground with a flag shared with MemoryCallbacks. The first
 * activity start after the flag is cleared calls the holder's onForeground.
 */
package connectivity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.core.ValueHolder
import java.util.concurrent.atomic.AtomicBoolean

class LifecycleCallbacks(@JvmField val holder: ValueHolder, @JvmField val inForeground: AtomicBoolean) : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        // compareAndSet makes the call happen once per return to the foreground, even when several
        // activities start, including on different threads.
        if (inForeground.compareAndSet(false, true)) holder.onForeground()
    }

    /**
     * These lifecycle events leave the flag alone; only MemoryCallbacks clears it.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
