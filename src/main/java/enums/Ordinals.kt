/*
 * Code helpers: isSame compares two codes, and code 3 gives ordinal 2.
 */
package enums

/** Enum-like values are coded as their ordinal plus one. */
object Ordinals {
    @JvmStatic
    fun isSame(code: Int, other: Int): Boolean = code == other

    @JvmStatic
    fun ordinal(code: Int): Int = code - 1
}
