/*
 * Keeps back callbacks registered with an owner and a priority, and finds the newest enabled one
 * for a priority. It also tracks the gesture in progress and sends events out to observers.
 */
package backhandling

import util.Consumer

class BackDispatcher {
    private val callbacks = ArrayList<Triple<Any?, BackCallback, Int>>()
    // 0 while no gesture is in progress.
    @JvmField
    var inProgressPriority = 0
    @JvmField
    var inProgressCallback: BackCallback? = null
    @JvmField
    var inProgressOwner: Any? = null
    @JvmField
    val events = Events()

    /**
     * Duplicates are not checked, so adding the same callback twice stores two entries.
     */
    fun addCallback(owner: Any?, callback: BackCallback, priority: Int) {
        callbacks.add(Triple(owner, callback, priority))
    }

    // The most recently added enabled callback; priority -1 matches any priority.
    fun findEnabledCallback(priority: Int): BackCallback? =
        callbacks.lastOrNull { (priority == -1 || it.third == priority) && it.second.callback.enabled }?.second

    /** Observers added here receive every emitted event. */
    class Events : ArrayList<Consumer>() {
        fun emit(sender: Any?, event: Any?) {
            // Iterates a copy, so observers added or removed during emit take effect only from the
            // next emit.
            for (observer in toList()) observer.accept(event)
        }
    }
}
