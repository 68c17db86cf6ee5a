/*
 * Wraps a Pipeline as the target a local query runs.
 */
package query

import misc.Pipeline

class PipelineTarget(@JvmField val pipeline: Pipeline) : QueryOrPipeline
