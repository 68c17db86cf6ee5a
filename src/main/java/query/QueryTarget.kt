/*
 * Wraps a Query as the target a local query runs.
 */
package query

class QueryTarget(@JvmField val query: Query) : QueryOrPipeline
