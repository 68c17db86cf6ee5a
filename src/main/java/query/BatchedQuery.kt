/*
 * Splits one SQL statement over a long argument list into calls that each bind at most 900 values,
 * counting the argsHead values.
 */
package query

import local.SQLitePersistence
import util.Util

/** Runs head + placeholders + tail over the args in slices SQLite can bind. */
class BatchedQuery {
    @JvmField
    var subqueryCount = 0
    @JvmField
    var persistence: SQLitePersistence? = null
    @JvmField
    var head = ""
    @JvmField
    var argsHead: List<Any?> = emptyList()
    @JvmField
    var tail = ""
    @JvmField
    var argsIterator: Iterator<*>? = null

    fun performNextSubquery(): SQLitePersistence.Statement {
        subqueryCount++
        val args = ArrayList<Any?>(argsHead)
        // Set persistence and argsIterator before the first call; each call resumes where the
        // previous one left the iterator.
        val iterator = argsIterator!!
        while (iterator.hasNext() && args.size < 900) {
            args.add(iterator.next())
        }
        // With one argsHead value and 2,000 arguments, the first call binds 1 + 899 values behind
        // 899 placeholders, the second 899 more, and the third the last 202.
        val sql = head + Util.repeatSequence("?", args.size - argsHead.size, ", ") + tail
        return persistence!!.query(sql).bind(*args.toTypedArray())
    }
}
