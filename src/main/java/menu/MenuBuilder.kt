package menu

import android.view.Menu

// Handed in by the caller: the support menu.
interface MenuBuilder : Menu
