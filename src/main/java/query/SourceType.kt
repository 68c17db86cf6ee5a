package query

/** What a pipeline's first stage reads. */
enum class SourceType { COLLECTION, COLLECTION_GROUP, DATABASE, DOCUMENTS }
