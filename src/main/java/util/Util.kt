package util

object Util {
    /** Natural order. */
    @JvmField
    val DEFAULT: Comparator<Any?> = Comparator { a, b -> (a as Comparable<Any?>).compareTo(b) }

    /** sequence count times, separated by separator. */
    @JvmStatic
    fun repeatSequence(sequence: CharSequence, count: Int, separator: CharSequence): StringBuilder {
        val builder = StringBuilder()
        for (i in 0 until count) {
            if (i > 0) {
                builder.append(separator)
            }
            builder.append(sequence)
        }
        return builder
    }
}
