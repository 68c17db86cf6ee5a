/*
 * Holds a mutable documentReadCount that starts at zero.
 */
package stats

class QueryContext {
    @JvmField
    var documentReadCount = 0
}
