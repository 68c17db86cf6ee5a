// Stand-in for the engine's locale string attribute: a span with a language tag.
package io.flutter.view

class LocaleStringAttribute(start: Int, end: Int, type: Int, @JvmField val locale: String) : StringAttribute(start, end, type)
