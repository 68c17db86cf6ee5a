/*
 * Receives a nullable cause; CompletionHandler passes on the cause it is given.
 */
package datastore

fun interface UpdateConsumer {
    fun accept(cause: Throwable?)
}
