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
    private val parents = sortedSetOf<ResourcePath>()
    private val index = object : IndexManager {
        override fun addToCollectionParentIndex(path: ResourcePath) { parents += path }
        override fun getCollectionParents(id: String?) = parents.filter { it.segments.last() == id }.map { it.popLast() }
        override fun updateIndexEntries(documents: ImmutableSortedMap) {}
    }
    private val remote = ValueHolder(SQLitePersistence(SQLiteDatabase.create(null)), SerializerHolder(RemoteSerializer("p")))
    private val overlays = HashMap<Any?, Overlay>()
    private val batches = ArrayList<MutationBatch>()
    private val saved = ArrayList<Any>()
    private val view = ValueHolder(remote, object : MutationQueue {
        override fun getAllMutationBatchesAffectingDocumentKeys(keys: Set<*>) = batches.filter { it.getKeys().any { k -> k in keys } }
    }, object : DocumentOverlayCache {
        override fun getOverlay(key: DocumentKey) = overlays[key]
        override fun getOverlaysForKeys(keys: Set<*>) = HashMap<Any?, Any?>(overlays.filterKeys { it in keys })
        override fun getOverlaysForCollection(collection: ResourcePath, sinceBatchId: Int) =
            HashMap<Any?, Any?>(overlays.filterKeys { (it as DocumentKey).getCollectionPath() == collection })
        override fun saveOverlays(largestBatchId: Int, overlays: Map<Any?, Any?>) {
            saved += largestBatchId to overlays.entries.associate { (k, m) ->
                "$k" to if (m is PatchMutation) "P${m.data.fields.toSortedMap()}${m.mask.mask.sorted()}" else "S${(m as SetMutation).data.fields}" }
        }
    }, index, 16)
    private val start = IndexOffset(SnapshotVersion.NONE, DocumentKey(ResourcePath.EMPTY), -1)

    init {
        remote.setIndexManager(index)
        for ((k, d) in listOf("c/1" to o("n" to "A", "q" to 1L), "c/2" to o("n" to "B"), "s/1/o/1" to o("n" to "O"), "s/2/o/2" to o("n" to "P")))
            remote.add(MutableDocument.newFoundDocument(key(k), SnapshotVersion(Timestamp(5, 0)), d), SnapshotVersion(Timestamp(7, 0)))
    }

    private fun key(s: String) = DocumentKey(ResourcePath.fromString(s))
    private fun keys(vararg s: String) = s.map { key("c/$it") }
    private fun o(vararg f: Pair<String, Any?>) = ObjectValue(hashMapOf(*f))
    private fun set(k: String, n: String) = SetMutation(key(k), o("n" to n))
    private fun patch(k: String, f: String, v: Any?, mustExist: Boolean = false) = PatchMutation(key(k), o(f to v), FieldMask(setOf(f)), mustExist)
    private fun overlay(vararg m: Mutation) = m.forEach { overlays[it.key] = Overlay(1, it) }
    // Each document as its type code then its fields.
    private fun v(m: ImmutableSortedMap) = m.associate { "${it.key}" to (it.value as MutableDocument).run { "$documentType${data.fields.toSortedMap()}" } }
    private fun query(path: String, group: String? = null, vararg f: Function) =
        v(view.getLocalDocumentsMatchingQuery(QueryTarget(Query(ResourcePath.fromString(path), group, filters = f.toList())), start, null))
    private fun pipe(s: Stage) = v(view.getLocalDocumentsMatchingQuery(PipelineTarget(Pipeline(null, null, listOf(s), null)), start, null))

    @Test
    fun localViewOfKeysAppliesOverlays() {
        overlay(set("c/2", "C"), patch("c/1", "q", 4L), DeleteMutation(key("c/4")))
        assertEquals(mapOf("c/1" to "2{n=A, q=4}", "c/2" to "2{n=C}", "c/3" to "1{}", "c/4" to "3{}"), v(view.getLocalViewOfKeys(keys("1", "2", "3", "4"))))
    }

    @Test
    fun recalculatesFromBatchesAndSavesNewestFirst() {
        overlay(set("c/2", "C"), patch("c/1", "q", 3L))
        batches += MutationBatch(3, listOf(patch("c/1", "t", "g", true), set("c/3", "D")))
        batches += MutationBatch(4, listOf(patch("c/5", "q", 9L, true)))
        batches += MutationBatch(5, listOf(patch("c/1", "q", 2L, true), DeleteMutation(key("c/2"))))
        val k = keys("1", "2", "3", "5")
        assertEquals(mapOf("c/1" to "2{n=A, q=2, t=g}", "c/2" to "2{n=C}", "c/3" to "2{n=D}", "c/5" to "1{}"),
            v(view.getLocalViewOfDocuments(remote.getAll(k), HashSet(k))))
        assertEquals(listOf(5 to mapOf("c/1" to "P{q=2, t=g}[q, t]"), 4 to mapOf(), 3 to mapOf("c/3" to "S{n=D}")), saved)
    }

    @Test
    fun queriesJudgeTheLocalView() {
        overlay(set("c/2", "A"), patch("c/1", "n", "B"), set("c/6", "E"), DeleteMutation(key("c/4")), set("s/1/o/3", "I"))
        assertEquals(mapOf("c/1" to "2{n=B, q=1}"), query("c/1"))
        assertEquals(mapOf("c/6" to "2{n=E}"), query("c/6"))
        assertEquals(mapOf<String, String>(), query("c/4") + query("c/9"))
        val c = mapOf("c/1" to "2{n=B, q=1}", "c/2" to "2{n=A}", "c/6" to "2{n=E}")
        assertEquals(c, query("c"))
        assertEquals(c - "c/2", query("c", null, Function { (it as MutableDocument).data.get("n") != "A" }))
        val orders = query("", "o")
        assertEquals(listOf("s/1/o/1", "s/1/o/3", "s/2/o/2"), orders.keys.toList())
        assertThrows(IllegalStateException::class.java) { query("s", "o") }
        assertEquals(c, pipe(CollectionSource(ResourcePath.fromString("c"), null, StageOptions.DEFAULT)))
        assertEquals(orders, pipe(CollectionGroupSource("o")))
        assertEquals(c - "c/2", pipe(DocumentsSource(arrayOf("c/1", "c/4", "c/6", "c/9"))))
        val e = assertThrows(IllegalArgumentException::class.java) { pipe(DatabaseSource) }
        assertTrue(e.message!!.startsWith("GetOverlaysForPipeline: Unrecognized pipeline source type"))
    }
}
