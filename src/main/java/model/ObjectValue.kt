/*
 * Wraps a mutable map of top-level document fields; two values are equal exactly when their maps
 * are equal.
 */
package model

/** Top-level fields holding plain values (String, Long, Double, Boolean, null). */
data class ObjectValue(@JvmField val fields: MutableMap<String, Any?> = HashMap()) {
    /**
     * Returns null both for an absent field and for a field that holds null.
     */
    fun get(field: String): Any? = fields[field]

    fun set(field: String, value: Any?) {
        fields[field] = value
    }

    fun delete(field: String) {
        fields.remove(field)
    }

    // The stored form of an object value is the value itself; its map value holds the fields.
    fun buildProto(): ObjectValue = ObjectValue(HashMap(fields))

    fun getMapValue(): ObjectValue = this

    fun getFieldsMap(): Map<String, Any?> = fields
}
