// Stand-in for the engine's locale string attribute: a span with language tag d.
package io.flutter.view

class o_2(a: Int, b: Int, c: Int, @JvmField val d: String) : q_2(a, b, c)
