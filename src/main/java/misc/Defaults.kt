/*
 * Holds one shared sentinel object, which equals only itself.
 */
package misc

object Defaults {
    // Marks a value that was not set.
    @JvmField
    val DEFAULT = Any()
}
