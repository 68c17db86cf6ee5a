/*
 * Turns each cursor row of a document query into work for a background queue. It takes the
 * contents blob, or reads a large document separately, then hands the row, the shared results and
 * the filter to the holder.
 */
package local

import android.database.Cursor
import app.core.ValueHolder
import util.BackgroundQueue
import util.Consumer
import util.Function

open class DocumentRowConsumer(
    @JvmField val holder: ValueHolder,
    @JvmField val queue: BackgroundQueue,
    @JvmField val results: HashMap<Any?, Any?>,
    @JvmField val kind: Int
) : Consumer {
    /**
     * No filter here; FilteredRowConsumer overrides this so only matching documents are kept.
     */
    open val filter: Function? get() = null

    override fun accept(value: Any?) {
        val row = value as Cursor
        // Column 0 is NULL when the contents exceed 1048576 bytes; column 5 holds their length.
        val bytes = row.getBlob(0)
            ?: ValueHolder.readLargeDocument(holder.first as SQLitePersistence, row.getString(4), row.getInt(5))
        holder.processRowInBackground(queue, results, row, bytes, filter)
    }
}
