/*
 * Holds small string-building helpers.
 */
package util

object Util {
    /** sequence count times, separated by separator. */
    @JvmStatic
    fun repeatSequence(sequence: CharSequence, count: Int, separator: CharSequence): StringBuilder {
        val builder = StringBuilder()
        // A count of 3 with ? and a comma-space separator gives ?, ?, ?; a count of zero or less
        // gives an empty builder.
        for (i in 0 until count) {
            if (i > 0) {
                builder.append(separator)
            }
            builder.append(sequence)
        }
        return builder
    }
}
