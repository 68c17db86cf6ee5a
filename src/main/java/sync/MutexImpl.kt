/*
 * Implements Mutex by delegating every call to a standard coroutine Mutex.
 */
package sync

import kotlinx.coroutines.sync.Mutex

class MutexImpl : Mutex by Mutex()
