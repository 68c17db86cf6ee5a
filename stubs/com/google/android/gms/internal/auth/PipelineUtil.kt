// Stand-in for the services library's internal helpers: the reading of a pipeline's source.
package com.google.android.gms.internal.auth

import misc.Pipeline
import query.SourceType
import stages.CollectionGroupSource
import stages.CollectionSource
import stages.DocumentsSource

object PipelineUtil {
    /** The path of the pipeline's collection source, else null. */
    @JvmStatic
    fun collectionPath(pipeline: Pipeline): String? = (pipeline.stages.firstOrNull() as? CollectionSource)?.path?.canonicalString()

    /** What the pipeline's first stage reads. */
    @JvmStatic
    fun sourceType(pipeline: Pipeline): SourceType = when (pipeline.stages.firstOrNull()) {
        is CollectionSource -> SourceType.COLLECTION
        is CollectionGroupSource -> SourceType.COLLECTION_GROUP
        is DocumentsSource -> SourceType.DOCUMENTS
        else -> SourceType.DATABASE
    }

    /** The paths of the pipeline's documents source, else none. */
    @JvmStatic
    fun documentPaths(pipeline: Pipeline): Array<String> = (pipeline.stages.firstOrNull() as? DocumentsSource)?.paths ?: emptyArray()
}
