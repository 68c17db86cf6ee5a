// Stand-in for the host engine's message counter: an int counter, with the arguments it was built with.
package io.flutter.view

import java.util.concurrent.atomic.AtomicInteger

class c_2(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    @JvmField
    val count = AtomicInteger()
}
