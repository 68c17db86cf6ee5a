/*
 * A row consumer whose filter is given at construction; a null filter keeps every row.
 */
package local

import app.core.ValueHolder
import util.BackgroundQueue
import util.Function

class FilteredRowConsumer(
    holder: ValueHolder,
    queue: BackgroundQueue,
    results: HashMap<Any?, Any?>,
    override val filter: Function?,
    kind: Int
) : DocumentRowConsumer(holder, queue, results, kind)
