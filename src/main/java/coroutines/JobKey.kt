/*
 * Exposes the Job companion as the key that finds a Job in a CoroutineContext.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

object JobKey {
    @JvmField
    val KEY: CoroutineContext.Key<Job> = kotlinx.coroutines.Job
}
