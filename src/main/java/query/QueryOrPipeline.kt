package query

/** What a local documents query runs: a [QueryTarget] or a [PipelineTarget]. */
interface QueryOrPipeline
