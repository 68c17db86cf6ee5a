/*
 * Fragment state: a random unique id, two flags and a child FragmentManager that is created with
 * each fragment.
 */
package app.core

import java.util.UUID

open class Fragment {
    @JvmField
    val who: String = UUID.randomUUID().toString()
    @JvmField
    var added = false
    @JvmField
    var retainInstance = false
    @JvmField
    val childFragmentManager = FragmentManager()
}
