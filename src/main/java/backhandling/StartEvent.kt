/*
 * Wraps one BackEventCompat and adds no state of its own.
 */
package backhandling

class StartEvent(@JvmField val event: BackEventCompat)
