// Stand-in for the engine's string attribute: a span from a to b; c is the type code (1 spell-out, 2 locale).
package io.flutter.view

open class q_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int)
