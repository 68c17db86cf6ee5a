/*
 * A type that supplies a coroutine context.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

interface Scope {
    fun getCoroutineContext(): CoroutineContext
}
