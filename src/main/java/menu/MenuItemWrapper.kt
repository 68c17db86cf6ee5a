/*
 * Forwards every MenuItem call to the support item by delegation.
 */
package menu

import android.content.Context
import android.view.MenuItem
import menuinternal.SupportMenuItem

class MenuItemWrapper(@JvmField val context: Context, @JvmField val item: SupportMenuItem) : MenuItem by item
