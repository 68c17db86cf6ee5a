/*
 * Interface for looking up overlays one at a time, by a set of keys, or by collection with a floor
 * on batch id, and for saving a batch of them.
 */
package local

import model.DocumentKey
import model.ResourcePath
import mutation.Overlay

/** Saved overlays by document key. */
interface DocumentOverlayCache {
    fun getOverlay(key: DocumentKey): Overlay?

    fun getOverlaysForKeys(keys: Set<*>): Map<Any?, Any?>

    /** Overlays of the documents directly in collection whose batch id is above sinceBatchId. */
    fun getOverlaysForCollection(collection: ResourcePath, sinceBatchId: Int): Map<Any?, Any?>

    /** overlays maps document keys to mutations, all saved with largestBatchId. */
    fun saveOverlays(largestBatchId: Int, overlays: Map<Any?, Any?>)
}
