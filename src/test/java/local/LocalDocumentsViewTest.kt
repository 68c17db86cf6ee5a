/*
 * Tests the local documents view, which lays pending overlays and mutation batches over documents
 * in a remote cache backed by an in-memory SQLite database. The doubles keep collection parents in
 * ps, take batches from bs and serve overlays from ov. They also record each saveOverlays call in
 * sv as a batch id with its overlays rendered as text. The cache is seeded with c/1, c/2, s/1/o/1
 * and s/2/o/2 at version 5, and the helpers render results as each key mapped to its document type
 * and sorted fields.
 */
package local

import android.database.sqlite.SQLiteDatabase
import app.core.ValueHolder
import collection.ImmutableSortedMap
import firebase.Timestamp
import misc.Pipeline
import model.*
import mutation.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import query.*
import remote.RemoteSerializer
import serial.SerializerHolder
import stages.*
import util.Function

@RunWith(RobolectricTestRunner::class)
class LocalDocumentsViewTest {
    val ps = HashSet<ResourcePath>()
    val index = object : IndexManager {
        override fun addToCollectionParentIndex(p: ResourcePath) { ps += p }
        // Gives each recorded path whose last segment is the id, with that segment dropped.
        override fun getCollectionParents(id: String?) = ps.filter { it.segments.last() == id }.map { it.popLast() }
        override fun updateIndexEntries(d: ImmutableSortedMap) {}
    }
    val rc = ValueHolder(SQLitePersistence(SQLiteDatabase.create(null)), SerializerHolder(RemoteSerializer("p")))
    val ov = HashMap<Any?, Overlay>()
    val bs = ArrayList<MutationBatch>()
    val sv = ArrayList<Any>()
    val lv = ValueHolder(rc, object : MutationQueue {
        override fun getAllMutationBatchesAffectingDocumentKeys(keys: Set<*>) = bs.filter { it.getKeys().any { k -> k in keys } }
    }, object : DocumentOverlayCache {
        override fun getOverlay(key: DocumentKey) = ov[key]
        override fun getOverlaysForKeys(keys: Set<*>) = ov.filterKeys { it in keys }
        override fun getOverlaysForCollection(c: ResourcePath, since: Int) = ov.filterKeys { (it as DocumentKey).getCollectionPath() == c }
        override fun saveOverlays(id: Int, overlays: Map<Any?, Any?>) {
            // Patches render as sorted fields then the sorted mask, and sets as their fields, so
            // each save is compared as plain text.
            sv += id to overlays.map { (k, m) ->
                "$k " + if (m is PatchMutation) "${m.data.fields.toSortedMap()}${m.mask.mask.sorted()}" else (m as SetMutation).data.fields }
        }
    }, index, 16)

    init {
        rc.setIndexManager(index)
        val t = SnapshotVersion(Timestamp(5, 0))
        for ((k, d) in listOf("c/1" to o("n" to "A", "q" to 1L), "c/2" to o("n" to "B"), "s/1/o/1" to o(), "s/2/o/2" to o()))
            rc.add(MutableDocument.newFoundDocument(key(k), t, d), t)
    }

    fun key(s: String) = DocumentKey(ResourcePath.fromString(s))
    fun keys(s: String) = s.map { key("c/$it") }
    fun o(vararg f: Pair<String, Any?>) = ObjectValue(hashMapOf(*f))
    fun set(k: String, n: String) = SetMutation(key(k), o("n" to n))
    fun patch(k: String, f: String, v: Any?, e: Boolean = false) = PatchMutation(key(k), o(f to v), FieldMask(setOf(f)), e)
    /**
     * Every overlay here is filed under batch id 1 and keyed by its document's key.
     */
    fun put(vararg m: Mutation) = m.forEach { ov[it.key] = Overlay(1, it) }
    fun v(m: ImmutableSortedMap) = m.associate { "${it.key}" to (it.value as MutableDocument).run { "$documentType${data.fields.toSortedMap()}" } }
    /**
     * The offset lies before every document, so nothing is skipped by read time or key.
     */
    fun run(t: QueryOrPipeline) = v(lv.getLocalDocumentsMatchingQuery(t, IndexOffset(SnapshotVersion.NONE, DocumentKey(ResourcePath.EMPTY), -1), null))
    fun query(p: String, g: String? = null, vararg f: Function) = run(QueryTarget(Query(ResourcePath.fromString(p), g, filters = f.toList())))
    fun pipe(s: Stage) = run(PipelineTarget(Pipeline(null, null, listOf(s), null)))

    @Test
    fun viewOfKeys() {
        put(set("c/2", "C"), patch("c/1", "q", 4L), DeleteMutation(key("c/4")))
        // c/1 keeps n=A and gains q=4 from the patch, c/2 takes the set's n=C, c/3 is absent with
        // no overlay, and c/4 is removed by its delete.
        assertEquals(mapOf("c/1" to "2{n=A, q=4}", "c/2" to "2{n=C}", "c/3" to "1{}", "c/4" to "3{}"), v(lv.getLocalViewOfKeys(keys("1234"))))
    }

    @Test
    fun recalculatesAndSavesNewestFirst() {
        put(set("c/2", "C"), patch("c/1", "q", 3L))
        bs += MutationBatch(3, listOf(patch("c/1", "t", "g", true), set("c/3", "D")))
        bs += MutationBatch(4, listOf(patch("c/5", "q", 9L, true)))
        bs += MutationBatch(5, listOf(patch("c/1", "q", 2L, true), DeleteMutation(key("c/2"))))
        val k = keys("1235")
        assertEquals(mapOf("c/1" to "2{n=A, q=2, t=g}", "c/2" to "2{n=C}", "c/3" to "2{n=D}", "c/5" to "1{}"),
            v(lv.getLocalViewOfDocuments(rc.getAll(k), HashSet(k))))
        // c/1 is built from remote q=1, batch 3's t=g and batch 5's q=2, replacing its q=3
        // overlay, and it is saved under 5, the newest batch touching it; c/5 gets no overlay
        // under 4, and the saves run from 5 down to 3.
        assertEquals(listOf(5 to listOf("c/1 {q=2, t=g}[q, t]"), 4 to listOf(), 3 to listOf("c/3 {n=D}")), sv)
    }

    @Test
    fun queriesAndPipelines() {
        put(set("c/2", "A"), patch("c/1", "n", "B"), set("c/6", "E"), DeleteMutation(key("c/4")), set("s/1/o/3", "I"))
        val c = mapOf("c/1" to "2{n=B, q=1}", "c/2" to "2{n=A}", "c/6" to "2{n=E}")
        // Single-document queries: c/4 is deleted by its overlay, and c/6 exists only as an
        // overlay yet is returned.
        assertEquals(c - "c/2", query("c/1") + query("c/4") + query("c/6"))
        // The filter sees overlaid data: c/2's overlay sets n=A, so c/2 is filtered out.
        assertEquals(c - "c/2", query("c", null, Function { (it as MutableDocument).data.get("n") != "A" }))
        val orders = query("", "o")
        // The group query finds o documents under both parents, the overlay-only s/1/o/3 included,
        // in key order.
        assertEquals(listOf("s/1/o/1", "s/1/o/3", "s/2/o/2"), orders.keys.toList())
        assertEquals(c, pipe(CollectionSource(ResourcePath.fromString("c"), null, StageOptions.DEFAULT)))
        assertEquals(orders, pipe(CollectionGroupSource("o")))
        assertEquals(c - "c/2", pipe(DocumentsSource(arrayOf("c/1", "c/4", "c/6"))))
        // A pipeline without stages is rejected.
        assertThrows(IllegalArgumentException::class.java) { run(PipelineTarget(Pipeline(null, null, emptyList(), null))) }
    }
}
