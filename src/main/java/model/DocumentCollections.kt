/*
 * Holds one shared ImmutableSortedMap built with no arguments.
 */
package model

import collection.ImmutableSortedMap

object DocumentCollections {
    @JvmField
    val EMPTY = ImmutableSortedMap()
}
