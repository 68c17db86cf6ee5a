/*
 * Declares the title, subtitle, custom view, menu and lifecycle calls that a support action mode
 * must answer.
 */
package appcompat

import android.view.MenuInflater
import android.view.View
import menu.MenuBuilder

// Handed in by the caller: the support action mode that ActionModeWrapper hands each call to.
interface SupportActionMode {
    fun setTitle(title: CharSequence?)
    fun setTitle(resId: Int)
    fun setSubtitle(subtitle: CharSequence?)
    fun setSubtitle(resId: Int)
    fun setCustomView(view: View?)
    fun invalidate()
    fun finish()
    /**
     * ActionModeWrapper wraps this MenuBuilder in a MenuWrapper before platform callers see it.
     */
    fun getMenu(): MenuBuilder
    fun getTitle(): CharSequence?
    fun getSubtitle(): CharSequence?
    fun getCustomView(): View?
    fun getMenuInflater(): MenuInflater
}
