/*
 * Holds one fragment and nothing else.
 */
package app.core

class FragmentStateManager(@JvmField val fragment: Fragment)
