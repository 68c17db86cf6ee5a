/*
 * Seconds plus nanoseconds, ordered by seconds and then by nanoseconds.
 */
package firebase

import java.io.Serializable
import java.util.Date

data class Timestamp(@JvmField val seconds: Long, @JvmField val nanoseconds: Int) : Comparable<Timestamp>, Serializable {
    /**
     * floorDiv and floorMod keep nanoseconds non-negative before the epoch; for example, -1500 ms
     * gives -2 s and 500000000 ns.
     */
    constructor(date: Date) : this(Math.floorDiv(date.time, 1000L), Math.floorMod(date.time, 1000L).toInt() * 1000000)

    override fun compareTo(other: Timestamp): Int = compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })
}
