// Stand-in for the services library's internal helpers: the debug log and the reading of a pipeline's source.
package com.google.android.gms.internal.auth

import android.util.Log
import misc.Pipeline
import query.SourceType
import stages.CollectionGroupSource
import stages.CollectionSource
import stages.DocumentsSource

object n_2 {
    @JvmStatic
    fun g(level: Int, tag: String, message: String) {
        Log.d(tag, message)
    }

    /** The path of the pipeline's collection source, else null. */
    @JvmStatic
    fun q(pipeline: Pipeline): String? = (pipeline.stages.firstOrNull() as? CollectionSource)?.path?.canonicalString()

    /** What the pipeline's first stage reads. */
    @JvmStatic
    fun s(pipeline: Pipeline): SourceType = when (pipeline.stages.firstOrNull()) {
        is CollectionSource -> SourceType.COLLECTION
        is CollectionGroupSource -> SourceType.COLLECTION_GROUP
        is DocumentsSource -> SourceType.DOCUMENTS
        else -> SourceType.DATABASE
    }

    /** The paths of the pipeline's documents source, else none. */
    @JvmStatic
    fun r(pipeline: Pipeline): Array<String> = (pipeline.stages.firstOrNull() as? DocumentsSource)?.paths ?: emptyArray()
}
