/*
 * Receives one incoming message and answers it through the given reply.
 */
package messaging

fun interface MessageHandler {
    fun onMessage(message: Any?, reply: Reply)
}
