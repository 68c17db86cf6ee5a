/*
 * A HashMap with keys and values of any type, sized up front with capacity.
 */
package arrays

class SimpleArrayMap(capacity: Int) : HashMap<Any?, Any?>(capacity)
