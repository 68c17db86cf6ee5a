/*
 * Reads and writes a whole text file on the IO dispatcher. A coordinator mutex puts locked reads
 * in order with other locked blocks, such as InitBlock.
 */
package datastore

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Keeps the value of one text file: `state` is the value last read.
class DataStoreImpl(@JvmField val file: File) {
    @JvmField
    val state = DataState(null)
    private val coordinator = Coordinator()

    fun coordinator() = coordinator

    /**
     * Replaces the whole file; a missing file is created, but a missing parent directory makes the
     * write throw.
     */
    suspend fun write(value: String) = withContext(Dispatchers.IO) { file.writeText(value) }

    companion object {
        /** With [requireLock] the read waits for the coordinator's lock; callers holding it pass false. */
        @JvmStatic
        suspend fun readState(store: DataStoreImpl, requireLock: Boolean): DataState =
            if (requireLock) {
                // Inside the lock it passes false, so the inner read does not ask for the lock
                // again.
                store.coordinator.lock { readState(store, false) } as DataState
            } else {
                // Reading throws when the file does not exist, and the result is not copied into
                // store.state.
                withContext(Dispatchers.IO) { DataState(store.file.readText()) }
            }
    }
}
