/*
 * Holds a back event and rebuilds it as a platform BackEvent, field for field.
 */
package activity

import android.window.BackEvent
import backhandling.BackEventCompat

class BackEventWrapper(@JvmField val event: BackEventCompat) {
    fun toBackEvent(): BackEvent = BackEvent(event.touchX, event.touchY, event.progress, event.swipeEdge)
}
