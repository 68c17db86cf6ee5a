/*
 * An Executor that posts each task to a Handler and throws RejectedExecutionException when the
 * post fails, such as after the looper quits.
 */
package exec

import android.os.Handler
import app.core.ValueHolder
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

// Runs tasks on the looper of the Handler in holder.third.
class MainThreadRunnable(private val holder: ValueHolder, @JvmField val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        if (!(holder.third as Handler).post(command)) throw RejectedExecutionException()
    }
}
