/*
 * Owns a SQLite database holding remote documents, creating the table on construction if it is
 * absent. Queries are built as a Statement, given arguments with bind, and run through queryCursor
 * or forEach.
 */
package local

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import util.Consumer

class SQLitePersistence(@JvmField val db: SQLiteDatabase) {
    init {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS remote_documents (path TEXT PRIMARY KEY, path_length INTEGER, " +
                "read_time_seconds INTEGER, read_time_nanos INTEGER, document_type INTEGER, contents BLOB)"
        )
    }

    fun query(sql: String): Statement = Statement(sql)

    fun execute(sql: String, vararg args: Any?) {
        db.execSQL(sql, args)
    }

    /**
     * Holds one SQL string and its latest arguments. SQLite parameter positions start at 1, so
     * argument i binds at i + 1, and no selection args are passed because the factory binds them
     * itself.
     */
    inner class Statement(private val sql: String) {
        private var args: Array<out Any?> = emptyArray()

        /**
         * Replaces any earlier arguments instead of appending to them.
         */
        fun bind(vararg args: Any?): Statement {
            this.args = args
            return this
        }

        // Binds each argument with its own type (a blob as a blob, a number as a number).
        fun queryCursor(): Cursor = db.rawQueryWithFactory({ _, driver, table, query ->
            args.forEachIndexed { i, arg -> DatabaseUtils.bindObjectToProgram(query, i + 1, arg) }
            SQLiteCursor(driver, table, query)
        }, sql, null, "")

        /** Hands each row to consumer; returns the row count. */
        fun forEach(consumer: Consumer): Int = queryCursor().use { cursor ->
            var count = 0
            // use closes the cursor even when the consumer throws.
            while (cursor.moveToNext()) {
                consumer.accept(cursor)
                count++
            }
            count
        }
    }
}
