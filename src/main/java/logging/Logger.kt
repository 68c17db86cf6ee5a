/*
 * Holds a tag and nothing else.
 */
package logging

class Logger(@JvmField val tag: String)
