// Stand-in for the services library's task: a result or a failure that arrives once; listeners
// run on completion, or at once when already complete.
package com.google.android.gms.tasks

class Task<T> {
    var isComplete = false
        private set
    var result: T? = null
        private set
    var exception: Exception? = null
        private set
    val isSuccessful get() = isComplete && exception == null
    private val listeners = ArrayList<OnCompleteListener<T>>()

    internal fun complete(value: T?, error: Exception?) {
        check(!isComplete) { "Task is already complete" }
        result = value
        exception = error
        isComplete = true
        listeners.forEach { it.onComplete(this) }
        listeners.clear()
    }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        // The listener runs at once on the caller's thread, unlike the services library, which
        // posts it to the main thread.
        if (isComplete) listener.onComplete(this) else listeners.add(listener)
        return this
    }

    // The continuation's task, once it completes, completes the returned one; a throw fails it.
    fun <R> continueWithTask(continuation: Continuation<T, Task<R>>): Task<R> {
        val source = TaskCompletionSource<R>()
        addOnCompleteListener {
            try {
                continuation.then(it).addOnCompleteListener { next -> source.task.complete(next.result, next.exception) }
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }
}
