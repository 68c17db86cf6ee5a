/*
 * Tests the start of back-gesture dispatch through a ValueHolder around BoundFunction, whose
 * second part is the BackDispatcher and whose fourth is a set checked by the priority test. Each
 * callback wraps a Bridge of a type and a target. Type 0 with a FlutterFragmentHost forwards a
 * startBackGesture message on the flutter/backgesture channel. Type 2 with a FragmentManager
 * flushes pending actions and queues a back-stack preparation. A dispatch is ignored while another
 * is in progress, so the start helper resets inProgressPriority each time.
 */
package backhandling

import app.core.FragmentManager
import app.core.PrepareBackStackOperation
import app.core.ValueHolder
import flutterhost.BackCallbackBridge as Bridge
import flutterhost.FlutterFragmentHost
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMessageCodec
import misc.BoundFunction
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BackDispatchTest {
    private val h = ValueHolder(BoundFunction(null, 0))
    private val d = h.second as BackDispatcher
    private val event = BackEventCompat(10f, 20f, 0.1f, 0)
    private val engine = FlutterEngine()
    private val got = ArrayList<Any?>()

    init {
        // Every message the host sends on this channel lands in got, decoded with the same codec.
        ValueHolder(engine.messenger, "flutter/backgesture", StandardMessageCodec(), null, 0).setMessageHandler { m, _ -> got.add(m) }
    }

    private fun add(type: Int, target: Any?) = BackCallback(Bridge(type, target)).also { h.addCallback(it) }

    private fun host(attached: Boolean = true) = add(0, FlutterFragmentHost().also { it.attached = attached; it.delegate.engine = engine })

    private fun start(cb: BackCallback, e: BackEventCompat? = event) {
        d.inProgressPriority = 0
        h.dispatchOnBackStarted(cb, e)
    }

    @Test
    fun flutterHostGetsStartBackGesture() {
        start(host())
        // Built from the event: the touch offset as [x, y], then the progress and the swipe edge.
        val args = mapOf("touchOffset" to listOf(10f, 20f), "progress" to 0.1f, "swipeEdge" to 0)
        assertEquals(listOf(listOf("startBackGesture", args)), got)
    }

    @Test
    fun hostNotReadySendsNothing() {
        start(host(false))
        start(add(0, FlutterFragmentHost())) // the latest callback is chosen: no engine
        assertTrue(got.isEmpty())
        // Each of the two cases logs once, under these tags in this order.
        assertEquals(listOf("FlutterFragment", "FlutterActivityAndFragmentDelegate"), ShadowLog.getLogs().map { it.tag }.filter { it.startsWith("Flutter") })
    }

    @Test
    fun fragmentManagerRunsPendingThenQueuesPrepare() {
        val fm = FragmentManager()
        val ran = ArrayList<Int>()
        fm.enqueueAction({ ran.add(1) }, false)
        fm.enqueueAction({ ran.add(2) }, false)
        // Pending actions run first, in enqueue order, and only then is a single
        // PrepareBackStackOperation queued.
        start(add(2, fm))
        assertEquals(listOf(1, 2), ran)
        assertSame(fm, (fm.pendingActions.single() as PrepareBackStackOperation).fragmentManager)
        fm.executePendingActions()
        assertTrue(fm.preparingBackStack && fm.pendingActions.isEmpty())
    }

    @Test
    fun priorityCheck() {
        val p = PriorityCallback(Bridge(0, null))
        h.addCallbackWithPriority(p, 0)
        h.addCallbackWithPriority(p, 1)
        h.addCallbackWithPriority(PriorityCallback(Bridge(0, null, false)), 1)
        add(0, null).callback.enabled = false
        val e = assertThrows(IllegalArgumentException::class.java) { h.addCallbackWithPriority(p, 2) }
        assertEquals("Unsupported priority value: 2", e.message)
        assertEquals(3, (h.fourth as Set<*>).size)
        assertSame(p, d.findEnabledCallback(-1)) // disabled ones are skipped
    }

    @Test
    fun inProgressGuardAndEvents() {
        val seen = ArrayList<Any?>()
        d.events.add { seen.add((it as StartEvent).event) }
        val owner = BackCallback(Bridge(0, null))
        start(owner) // no enabled callback: still published
        val cb = host()
        h.dispatchOnBackStarted(cb, event) // in progress: ignored
        // With a null event the host still becomes the in-progress callback and owner, yet nothing
        // is published or sent.
        start(cb, null)
        assertSame(cb, d.inProgressCallback)
        assertSame(cb, d.inProgressOwner)
        assertEquals(listOf(event), seen)
        assertTrue(got.isEmpty())
    }
}
