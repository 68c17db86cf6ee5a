/*
 * Short name for a CompletableDeferred that completes with Unit.
 */
package coroutines

typealias Deferred = kotlinx.coroutines.CompletableDeferred<Unit>
