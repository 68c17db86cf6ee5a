/*
 * Builds Deferred values that are not yet complete and turns executors into coroutine dispatchers.
 */
package coroutines

import java.util.concurrent.Executor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

object Factories {
    @JvmStatic
    fun newDeferred(): Deferred = CompletableDeferred()

    /**
     * Coroutines on the returned dispatcher run on the executor's threads.
     */
    @JvmStatic
    fun asDispatcher(executor: Executor): CoroutineDispatcher = executor.asCoroutineDispatcher()
}
