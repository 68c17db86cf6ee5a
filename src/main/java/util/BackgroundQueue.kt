/*
 * Runs tasks on the common ForkJoinPool and lets the caller wait for all of them.
 */
package util

import java.util.concurrent.ForkJoinPool
import java.util.concurrent.Future

class BackgroundQueue {
    private val tasks = ArrayList<Future<*>>()

    fun submit(task: Runnable) {
        tasks.add(ForkJoinPool.commonPool().submit(task))
    }

    /** Waits for every submitted task; rethrows the first failure. */
    fun drain() {
        for (task in tasks) {
            // get rethrows a task's failure wrapped in ExecutionException.
            task.get()
        }
        tasks.clear()
    }
}
