/*
 * Adapts a SupportActionMode to the platform ActionMode. Title, subtitle, custom view, invalidate
 * and finish go to the wrapped mode unchanged, so all state lives there. Only getMenu does extra
 * work, because it must turn the support menu into a platform Menu.
 */
package appcompat

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.View
import menu.MenuWrapper

class ActionModeWrapper(@JvmField val context: Context, @JvmField val mode: SupportActionMode) : ActionMode() {
    override fun setTitle(title: CharSequence?) = mode.setTitle(title)
    override fun setTitle(resId: Int) = mode.setTitle(resId)
    override fun setSubtitle(subtitle: CharSequence?) = mode.setSubtitle(subtitle)
    override fun setSubtitle(resId: Int) = mode.setSubtitle(resId)
    override fun setCustomView(view: View?) = mode.setCustomView(view)
    override fun invalidate() = mode.invalidate()
    override fun finish() = mode.finish()
    /**
     * Each call builds a new MenuWrapper, so two calls return different objects over the same
     * support menu.
     */
    override fun getMenu(): Menu = MenuWrapper(context, mode.getMenu())
    override fun getTitle() = mode.getTitle()
    override fun getSubtitle() = mode.getSubtitle()
    override fun getCustomView() = mode.getCustomView()
    override fun getMenuInflater() = mode.getMenuInflater()
}
