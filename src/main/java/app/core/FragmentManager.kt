/*
 * Queues Runnable actions and runs them oldest first until the queue is empty. The store holder is
 * created with a FragmentManagerViewModel in its fourth slot, and the preparing flag is set by a
 * queued PrepareBackStackOperation.
 */
package app.core

import android.util.Log

class FragmentManager {
    // Fragment store: added fragments, active state managers, saved states, view model.
    @JvmField
    val store = ValueHolder(0).apply { fourth = FragmentManagerViewModel() }
    @JvmField
    val pendingActions = ArrayList<Runnable>()
    // Set once a PrepareBackStackOperation has run.
    @JvmField
    var preparingBackStack = false

    fun enqueueAction(action: Runnable, allowStateLoss: Boolean) {
        pendingActions.add(action)
    }

    // Actions queued while running are run in the same pass.
    fun executePendingActions() {
        while (pendingActions.isNotEmpty()) {
            // The action is removed before it runs, so one that throws is not retried and the
            // actions behind it stay queued for the next call.
            pendingActions.removeAt(0).run()
        }
    }

    companion object {
        /**
         * Delegates to Log.isLoggable with the tag FragmentManager, so logging follows the system
         * log level set for that tag.
         */
        @JvmStatic
        fun isLoggingEnabled(level: Int): Boolean = Log.isLoggable("FragmentManager", level)
    }
}
