/*
 * Runs each block while holding its mutex, so blocks run one at a time.
 */
package datastore

import kotlinx.coroutines.sync.withLock
import sync.MutexImpl

class Coordinator {
    private val mutex = MutexImpl()

    suspend fun lock(block: suspend () -> Any?): Any? = mutex.withLock { block() }
}
