/*
 * Wraps a Timestamp so that versions order as their timestamps do; NONE is the default version of
 * new documents.
 */
package model

import firebase.Timestamp

data class SnapshotVersion(@JvmField val timestamp: Timestamp) : Comparable<SnapshotVersion> {
    override fun compareTo(other: SnapshotVersion): Int = timestamp.compareTo(other.timestamp)

    companion object {
        @JvmField
        val NONE = SnapshotVersion(Timestamp(0, 0))
    }
}
