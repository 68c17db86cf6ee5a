/*
 * A null cause closes the channel normally, while a non-null cause closes it with that failure;
 * the consumer hears of it first.
 */
package datastore

import app.core.ValueHolder
import kotlinx.coroutines.channels.SendChannel

// Run when the actor's scope completes: reports the cause and closes the message channel with it.
class CompletionHandler(private val onUpdate: UpdateConsumer, private val holder: ValueHolder) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        onUpdate.accept(cause)
        (holder.third as SendChannel<*>).close(cause)
    }
}
