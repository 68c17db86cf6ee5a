/*
 * Groups writes that share a batch ID and a write time, and replays the ones for a single
 * document.
 */
package mutation

import firebase.Timestamp
import java.util.Date
import model.MutableDocument

class MutationBatch(
    @JvmField val batchId: Int,
    @JvmField val mutations: List<Mutation>,
    @JvmField val localWriteTime: Timestamp = Timestamp(Date())
) {
    fun getKeys(): HashSet<Any?> = mutations.mapTo(HashSet()) { it.key }

    /** Applies this batch's mutations of doc's key in order, carrying the mask through. */
    fun applyToLocalView(doc: MutableDocument, mask: FieldMask?): FieldMask? {
        var result = mask
        for (mutation in mutations) {
            // Once a set or delete returns null the mask stays null: starting from EMPTY, patch
            // {a}, then set, then patch {b} gives {a}, then null, then null.
            if (mutation.key == doc.key) result = mutation.applyToLocalView(doc, result, localWriteTime)
        }
        return result
    }
}
