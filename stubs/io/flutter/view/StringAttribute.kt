// Stand-in for the engine's string attribute: a span from start to end; type is the type code (1
// spell-out, 2 locale).
package io.flutter.view

open class StringAttribute(@JvmField val start: Int, @JvmField val end: Int, @JvmField val type: Int)
