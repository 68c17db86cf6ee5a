package menuinternal

import android.view.MenuItem

// Handed in by the caller: the support menu item.
interface SupportMenuItem : MenuItem
