/*
 * Checks that ValueHolder adapts a framework ActionMode.Callback to support action modes, menus
 * and items, so calls the callback makes on the framework objects reach the fakes behind them.
 */
package appcompat

import android.view.*
import app.core.ValueHolder
import java.lang.reflect.Proxy
import menu.MenuBuilder
import menuinternal.SupportMenuItem
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class ActionModeCallbackTest {
    // Records, in order, every fake call as its name plus its argument list, and everything the
    // callback adds; fake needs an interface, as Proxy does.
    val s = ArrayList<Any?>()

    // Records calls in s.
    fun <T> fake(t: Class<T>) = t.cast(Proxy.newProxyInstance(t.classLoader, arrayOf(t)) { p, m, a ->
        if (m.name == "hashCode") 0 else if (m.name == "equals") p === a[0]
        else { s += m.name + a.orEmpty().toList(); mapOf("getItemId" to 7, "getTitle" to "Copy")[m.name] }
    })

    @Test
    fun callbackReachesSupportObjects() {
        val h = ValueHolder(RuntimeEnvironment.getApplication(), object : ActionMode.Callback {
            override fun onCreateActionMode(m: ActionMode, u: Menu): Boolean {
                m.setTitle("Edit")
                m.finish()
                u.add("Copy")
                return s.addAll(listOf(m, u))
            }
            override fun onActionItemClicked(m: ActionMode, i: MenuItem) = s.addAll(listOf(m, i.itemId, i.title)) && false
            override fun onPrepareActionMode(m: ActionMode, u: Menu) = false
            override fun onDestroyActionMode(m: ActionMode) {}
        })
        val mode = fake(SupportActionMode::class.java)
        val menu = fake(MenuBuilder::class.java)
        // The first create returns true because addAll changed s; it records setTitle, finish and
        // add, then the mode and menu wrappers at s[3] and s[4].
        assertTrue(h.onCreateActionMode(mode, menu))
        h.onCreateActionMode(mode, menu)
        assertFalse(h.onActionItemClicked(mode, fake(SupportMenuItem::class.java)))
        // Same mode and menu: same wrappers.
        val c = listOf("setTitle[Edit]", "finish[]", "add[Copy]", s[3], s[4])
        // The click records the item wrapper's two getter calls, then the callback adds the same
        // mode wrapper seen at creation, along with 7 and Copy.
        assertEquals(c + c + listOf("getItemId[]", "getTitle[]", s[3], 7, "Copy"), s)
    }
}
