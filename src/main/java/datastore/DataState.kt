/*
 * A volatile text value; update copies another state's value into this one.
 */
package datastore

class DataState(@JvmField @Volatile var value: String?) {
    fun update(other: DataState) {
        value = other.value
    }
}
