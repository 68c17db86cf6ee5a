/*
 * Returns a non-null value, and otherwise throws NullPointerException without a message.
 */
package checks

object Preconditions {
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException()
}
