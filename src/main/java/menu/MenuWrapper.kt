/*
 * Forwards every Menu call to the support menu by delegation.
 */
package menu

import android.content.Context
import android.view.Menu

class MenuWrapper(@JvmField val context: Context, @JvmField val menu: MenuBuilder) : Menu by menu
