/*
 * Applies the holder's init tasks to the file's text under the caller's lock; its reads skip
 * locking because that lock is already held.
 */
package datastore

import app.core.ValueHolder
import util.Function

// Run under the coordinator's lock: each init task (a Function) maps the data, the result is written, then read back.
// The third argument is not used (callers pass null).
class InitBlock(private val store: DataStoreImpl, private val holder: ValueHolder, completion: Any?) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        var data: Any? = DataStoreImpl.readState(store, false).value
        for (task in holder.third as List<*>) {
            data = (task as Function).apply(data)
        }
        // A null or non-string result from the last task throws here, and nothing is written. With
        // no tasks, the file is rewritten unchanged.
        store.write(data as String)
        // Reading back returns what was actually stored, not the value kept in memory.
        return DataStoreImpl.readState(store, false)
    }
}
