/*
 * A queued action that, when run, marks its FragmentManager as preparing the back stack.
 */
package app.core

class PrepareBackStackOperation(@JvmField val fragmentManager: FragmentManager) : Runnable {
    override fun run() {
        fragmentManager.preparingBackStack = true
    }
}
