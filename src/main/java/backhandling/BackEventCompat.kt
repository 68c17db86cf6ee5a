/*
 * Plain holder of a back gesture's touch point, progress and swipe edge.
 */
package backhandling

class BackEventCompat(
    @JvmField val touchX: Float,
    @JvmField val touchY: Float,
    @JvmField val progress: Float,
    @JvmField val swipeEdge: Int
)
