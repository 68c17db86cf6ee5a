/*
 * Checks three things made by ValueHolder overloads. The first is an executor over a pool that
 * runs tasks one at a time and in order, even after one throws. The second is an executor that
 * posts to the main looper, and the third is a copy of a ya_2 map taken when the holder is built.
 */
package exec

import android.os.Looper
import app.core.ValueHolder
import com.google.android.gms.internal.firebase_auth_api.ya_2
import java.util.Collections
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SerialExecutorTest {
    @Test
    fun kindOneRunsSeriallyAndOnMainLooperAndKindTenCopies() {
        // Two threads, so only the serial wrapper can keep the tasks from overlapping.
        val pool = Executors.newFixedThreadPool(2)
        val holder = ValueHolder(pool)
        val log = Collections.synchronizedList(ArrayList<Int>())
        val active = AtomicInteger()
        val done = CountDownLatch(2)
        for (i in 1..2) {
            (holder.first as Executor).execute {
                log.add(active.incrementAndGet())
                Thread.sleep(50)
                log.add(i)
                active.decrementAndGet()
                done.countDown()
                if (i == 1) throw IllegalStateException("the next task still runs")
            }
        }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf(1, 1, 1, 2), log) // at most one active, in order
        pool.shutdown()

        var looper: Looper? = null
        (holder.fourth as Executor).execute { looper = Looper.myLooper() }
        // Nothing runs inline; the task waits on the main looper until the looper is idled.
        assertNull(looper)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper(), looper)

        val source = ya_2()
        source.a["k"] = 1
        val copy = ValueHolder(source)
        // Clearing the source afterwards leaves the holder's map intact.
        source.a.clear()
        assertEquals(mapOf("k" to 1), copy.second)
    }
}
