/*
 * Flattens a BackEvent into a map; a touch at (10, 20) becomes touchOffset [10.0, 20.0].
 */
package channels

import android.window.BackEvent

object BackEventConverter {
    @JvmStatic
    fun toMap(event: BackEvent): Map<String, Any?> = mapOf(
        "touchOffset" to listOf(event.touchX, event.touchY),
        "progress" to event.progress,
        "swipeEdge" to event.swipeEdge
    )
}
