/*
 * Maps any value, null included, to any result; a lambda converts to it.
 */
package util

fun interface Function {
    fun apply(value: Any?): Any?
}
