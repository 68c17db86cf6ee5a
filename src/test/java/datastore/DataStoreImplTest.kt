/*
 * Tests two ValueHolder wrappers around the data store. One runs a list of transform functions
 * over the file's content once, writes the result back and publishes it as state, retrying after a
 * failed read. The other ties a scope's Job to an update consumer and a channel, so the job's end
 * reaches both.
 */
package datastore

import actions.ActionHandler
import app.core.ValueHolder
import coroutines.Scope
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import util.Function

class DataStoreImplTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun initializeIfNeededRunsTasksOnceAndRetriesAfterFailure() = runBlocking {
        val runs = AtomicInteger()
        val file = File(tmp.root, "f").apply { mkdir() } // reading a directory fails
        val store = DataStoreImpl(file)
        // The first function counts runs and sleeps so the two concurrent calls below overlap; the
        // chain turns v1 into v1+a, then v1+a+b.
        val holder = ValueHolder(store, listOf(Function { runs.incrementAndGet(); Thread.sleep(100); "$it+a" }, Function { "$it+b" }))
        assertTrue(runCatching { holder.initializeIfNeeded() }.exceptionOrNull() is IOException)
        file.delete()
        file.writeText("v1")
        List(2) { async(Dispatchers.Default) { holder.initializeIfNeeded() } }.awaitAll()
        holder.initializeIfNeeded()
        // One run in all: the failed read stopped before the functions, and the overlapping and
        // later calls ran them only once.
        assertEquals(1, runs.get())
        assertEquals("v1+a+b", file.readText())
        assertEquals("v1+a+b", store.state.value)
        assertEquals("v1+a+b", DataStoreImpl.readState(store, true).value)

        val plain = DataStoreImpl(tmp.newFile().apply { writeText("x") })
        ValueHolder(plain, emptyList<Any>()).initializeIfNeeded()
        assertEquals("x", plain.state.value)
    }

    @Test
    fun actorReportsJobEndAndClosesChannel() {
        val causes = ArrayList<Throwable?>()
        fun holder(context: CoroutineContext) = ValueHolder(object : Scope {
            override fun getCoroutineContext() = context
        }, UpdateConsumer { causes.add(it) }, object : ActionHandler {})
        holder(EmptyCoroutineContext) // no job: nothing registered
        val job = Job()
        val channel = holder(job).third as Channel<Any?>
        val x = CancellationException("X")
        job.cancel(x)
        assertEquals(listOf(x), causes)
        // The cancellation cause reaches the consumer once and also closes the channel, so sending
        // fails with that same exception.
        assertSame(x, channel.trySend(1).exceptionOrNull())
    }
}
