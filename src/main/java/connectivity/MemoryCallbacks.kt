/*
 * Clears the shared foreground flag when the system reports that the UI is hidden, so the next
 * activity start counts as a return to the foreground; other trim levels are ignored.
 */
package connectivity

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import java.util.concurrent.atomic.AtomicBoolean

class MemoryCallbacks(@JvmField val inForeground: AtomicBoolean) : ComponentCallbacks2 {
    override fun onTrimMemory(level: Int) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) inForeground.set(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {}
    override fun onLowMemory() {}
}
