// Stand-in for the services library's task factory: tasks already complete.
package com.google.android.gms.tasks

object Tasks {
    @JvmStatic
    fun <T> forResult(result: T): Task<T> = TaskCompletionSource<T>().apply { setResult(result) }.task

    @JvmStatic
    fun <T> forException(exception: Exception): Task<T> = TaskCompletionSource<T>().apply { setException(exception) }.task
}
