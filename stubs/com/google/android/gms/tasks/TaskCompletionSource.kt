// Stand-in for the services library's task source: completes its task once.
package com.google.android.gms.tasks

class TaskCompletionSource<T> {
    @JvmField
    val task = Task<T>()

    fun setResult(result: T) = task.complete(result, null)

    fun setException(exception: Exception) = task.complete(null, exception)
}
