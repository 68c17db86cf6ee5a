/*
 * A one-method callback that takes any value, null included; a lambda converts to it.
 */
package util

fun interface Consumer {
    fun accept(value: Any?)
}
