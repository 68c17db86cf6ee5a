/*
 * Tests the SQLite-backed remote document cache through a ValueHolder over an in-memory database,
 * with an index manager double that records collection parents and index updates. The tests cover
 * storing and reading each document kind, rejected adds and removal of many keys. They also cover
 * queries that keep matches after an offset, collection group reads under a limit, a very large
 * document, and rows whose document type was cleared.
 */
package local

import android.database.sqlite.SQLiteDatabase
import app.core.ValueHolder
import collection.ImmutableSortedMap
import firebase.Timestamp
import model.*
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import query.Query
import query.QueryTarget
import remote.RemoteSerializer
import serial.SerializerHolder
import stats.QueryContext
import util.Function

@RunWith(RobolectricTestRunner::class)
class RemoteDocumentCacheTest {
    private val parents = sortedSetOf<ResourcePath>()
    private val updates = ArrayList<ImmutableSortedMap>()
    private val p = SQLitePersistence(SQLiteDatabase.create(null))
    private val cache = ValueHolder(p, SerializerHolder(RemoteSerializer("projects/p/databases/d"))).apply {
        setIndexManager(object : IndexManager {
            override fun addToCollectionParentIndex(path: ResourcePath) { parents += path }
            override fun getCollectionParents(id: String?) = parents.filter { it.segments.last() == id }.map { it.popLast() }
            override fun updateIndexEntries(documents: ImmutableSortedMap) { updates += documents }
        })
    }
    private val ISE = IllegalStateException::class.java
    private val start = IndexOffset(SnapshotVersion.NONE, DocumentKey(ResourcePath.EMPTY), -1)

    private fun key(s: String) = DocumentKey(ResourcePath.fromString(s))
    private fun v(s: Long) = SnapshotVersion(Timestamp(s, 0))
    private fun found(s: String, vararg f: Pair<String, Any?>) = MutableDocument.newFoundDocument(key(s), v(5), ObjectValue(hashMapOf(*f)))
    /**
     * The document's version is always 5; t only sets the read time it is added with.
     */
    private fun add(s: String, t: Long, n: String = "Ada") = cache.add(found(s, "name" to n), v(t))
    private fun query(o: IndexOffset, m: Set<*>, c: QueryContext?, vararg f: Function) =
        cache.getDocumentsMatchingQuery(QueryTarget(Query(ResourcePath.fromString("shop"), null, filters = f.toList())), o, m, c)

    @After
    fun close() = p.db.close()

    @Test
    fun storesAndReadsEveryKind() {
        val docs = listOf(found("shop/c1", "name" to "Ada", "qty" to 3L),
            MutableDocument.newNoDocument(key("shop/c2"), v(4)),
            MutableDocument.newUnknownDocument(key("shop/c3"), v(6)))
        docs.forEach { cache.add(it, v(7)) }
        // Each read returns an equal document whose read time is the add's, 7, not its own
        // version.
        for (d in docs) cache.get(d.key)!!.let { assertEquals(d, it); assertEquals(v(7), it.readTime) }
        val all = cache.getAll(docs.map { it.key } + key("x/y")).values.sortedBy { "$it" }
        // x/y was never stored, so it comes back as an invalid document rather than being left
        // out.
        assertEquals(docs + MutableDocument.newInvalidDocument(key("x/y")), all)
    }

    @Test
    fun rejectsBadAddsAndRemovesInSlices() {
        val e = assertThrows(ISE) { cache.add(found("a/b"), SnapshotVersion.NONE) }
        assertEquals("Cannot add document to the RemoteDocumentCache with a read time of zero", e.message)
        assertThrows(ISE) { cache.add(MutableDocument.newInvalidDocument(key("a/b")), v(1)) }
        val keys = (1..1000).map { add("b/d$it", 1); key("b/d$it") }
        fun valid() = cache.getAll(keys).values.count { (it as MutableDocument).isValidDocument() }
        assertEquals(1000, valid())
        cache.removeAll(ArrayList())
        assertTrue(updates.isEmpty())
        // Removing 999 keys leaves one valid document and yields a single index update in which
        // each removed key maps to a no-document at version NONE; keys[9] is b/d10.
        cache.removeAll(ArrayList(keys.drop(1)))
        assertEquals(1, valid())
        assertEquals(MutableDocument.newNoDocument(keys[9], SnapshotVersion.NONE), updates.single().get(keys[9]))
    }

    @Test
    fun queryKeepsMatchesInCollectionAfterOffset() {
        add("shop/c1", 7); add("shop/b1", 7); add("shop/a1", 8); add("shop/z", 6)
        add("shop/d1", 8, "Bob"); add("shop/e1", 8, "Bob")
        cache.add(MutableDocument.newNoDocument(key("shop/c2"), v(1)), v(8))
        add("shop/c1/orders/o1", 8); add("shop2/x", 8)
        val c = QueryContext()
        // From offset (7, shop/b5), c1 at 7 sorts after b5 and is kept, while b1 at 7 and z at 6
        // fall before it. a1 at 8 matches the filter and d1 fails it. e1 fails it too but is kept
        // as a listed key, and the subcollection and shop2 lie outside shop.
        val r = query(IndexOffset(v(7), key("shop/b5"), -1), setOf(key("shop/e1")), c,
            Function { (it as MutableDocument).data.get("name") == "Ada" })
        assertEquals(listOf("c1", "a1", "e1").map { key("shop/$it") }.toSet(), r.keys)
        assertEquals(4, c.documentReadCount)
    }

    @Test
    fun groupReadsAllParentsUpToLimit() {
        add("shop/c1/orders/o1", 9); add("mall/m1/orders/o2", 8); add("mall/m1/orders/o3", 10)
        // With limit 2 the two lowest read times win: o2 at 8 and o1 at 9, leaving o3 at 10.
        assertEquals(setOf(key("mall/m1/orders/o2"), key("shop/c1/orders/o1")), cache.getAll("orders", start, 2).keys)
        for (i in 1..120) add("p$i/orders/o", i.toLong())
        // After 120 more parents with read times 1 to 120, limit 3 keeps p1 to p3.
        assertEquals((1..3).map { key("p$it/orders/o") }.toSet(), cache.getAll("orders", start, 3).keys)
    }

    @Test
    fun readsLargeDocsAndBackfillsNullTypes() {
        // A 2,500,000-character field must come back equal.
        val big = found("shop/big", "blob" to "x".repeat(2_500_000))
        cache.add(big, v(7))
        assertEquals(big, cache.get(big.key))
        add("shop/c1", 7)
        p.execute("UPDATE remote_documents SET document_type = NULL")
        assertEquals(2, query(start, setOf<Any>(), null).size)
        // The query still finds both rows and writes their type back, which this count over
        // document_type = 2 confirms.
        assertEquals(2, p.query("SELECT path FROM remote_documents WHERE document_type = ?").bind(2).forEach { })
    }
}
