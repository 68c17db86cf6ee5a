/*
 * Wraps each task so that finishing it starts the next one in the queue, and hands only the active
 * wrapper to the underlying executor.
 */
package exec

import java.util.ArrayDeque
import java.util.concurrent.Executor

// Runs its tasks on `executor` one after another, in the order given, never two at once.
class SerialExecutor(private val executor: Executor, @JvmField val kind: Int) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(Runnable {
            try {
                command.run()
            } finally {
                // Because this runs in finally, a task that throws still passes control to the
                // next one.
                scheduleNext()
            }
        })
        // A new chain starts only when idle; otherwise the running task's finally picks this task
        // up.
        if (active == null) scheduleNext()
    }

    @Synchronized
    private fun scheduleNext() {
        active = tasks.poll()
        active?.let(executor::execute)
    }
}
