/*
 * Keeps the set of retained fragments; removing an absent one does nothing.
 */
package app.core

class FragmentManagerViewModel {
    @JvmField
    val retainedFragments = HashSet<Fragment>()

    fun removeRetainedFragment(fragment: Fragment) {
        retainedFragments.remove(fragment)
    }
}
