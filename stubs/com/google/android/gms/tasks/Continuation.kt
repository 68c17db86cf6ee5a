// Stand-in for the services library's task continuation: turns a completed task into a result.
package com.google.android.gms.tasks

fun interface Continuation<T, R> {
    fun then(task: Task<T>): R
}
