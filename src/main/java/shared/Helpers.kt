/*
 * Provides path encoding for prefix matching and a factory for coroutine channels.
 */
package shared

import kotlinx.coroutines.channels.Channel
import model.ResourcePath

object Helpers {
    /** Each segment followed by the separator \u0001, so a collection's paths share its prefix. */
    @JvmStatic
    fun encodePath(path: ResourcePath): String {
        val encoded = StringBuilder()
        for (segment in path.segments) {
            // [rooms, r1] encodes as rooms, separator, r1, separator; the trailing separator keeps
            // paths under rooms2 out of the rooms prefix.
            encoded.append(segment).append('\u0001')
        }
        return encoded.toString()
    }

    @JvmStatic
    fun channel(capacity: Int): Channel<Any?> = Channel(capacity)
}
