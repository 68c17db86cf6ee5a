/*
 * Tests the fragment store a FragmentManager owns: the ordered added list, the map of active state
 * managers, cleanup of retained fragments, and saved-state bookkeeping.
 */
package app.core

import android.os.Bundle
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FragmentStoreTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty store and
     * fresh fragments.
     */
    private val store = FragmentManager().store
    private val a = Fragment()
    private val b = Fragment()
    private val ma = FragmentStateManager(a)

    @Test
    fun addActivateFind() {
        val c = Fragment()
        store.addFragment(a)
        store.addFragment(b)
        assertEquals(listOf(a, b), store.getFragments())
        assertTrue(a.added && b.added)
        store.makeActive(ma)
        a.childFragmentManager.store.makeActive(FragmentStateManager(c))
        // Activating a again with a second manager keeps the first one, ma.
        store.makeActive(FragmentStateManager(a))
        assertSame(a, store.findActiveFragment(a.who))
        // c is active only in a's child store, yet findFragmentByWho on the parent store still
        // finds it.
        assertSame(c, store.findFragmentByWho(c.who))
        assertEquals(listOf(ma), store.getActiveFragmentStateManagers())
    }

    @Test
    fun addTwiceFails() {
        store.addFragment(a)
        val e = assertThrows(IllegalStateException::class.java) { store.addFragment(a) }
        assertTrue(e.message!!.startsWith("Fragment already added"))
    }

    @Test
    fun inactiveKeepsNullAndDropsRetained() {
        val mb = FragmentStateManager(b)
        store.makeActive(ma)
        store.makeActive(mb)
        b.retainInstance = true
        val vm = store.fourth as FragmentManagerViewModel
        vm.retainedFragments.add(b)
        store.makeInactive(FragmentStateManager(a)) // not A's registered manager: A stays
        store.makeInactive(mb)
        // Deactivating b leaves a null slot among the active fragments and removes b from the view
        // model held in the store's fourth field.
        assertEquals(setOf(a, null), store.getActiveFragments().toSet())
        assertEquals(listOf(ma), store.getActiveFragmentStateManagers())
        assertTrue(vm.retainedFragments.isEmpty())
    }

    @Test
    fun savedStateReplaceRemove() {
        val x = Bundle()
        // setSavedState returns the previous bundle; setting null removes the entry and returns
        // what it removed.
        assertNull(store.setSavedState("k", x))
        assertSame(x, store.setSavedState("k", Bundle()))
        assertNotNull(store.setSavedState("k", null))
        assertNull(store.setSavedState("k", null))
    }
}
