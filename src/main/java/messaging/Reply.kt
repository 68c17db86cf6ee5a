/*
 * Sends one answer, which may be null, back to a message's sender.
 */
package messaging

fun interface Reply {
    fun reply(reply: Any?)
}
