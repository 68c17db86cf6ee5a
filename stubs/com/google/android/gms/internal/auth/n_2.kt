// Stand-in for play-services internal helpers: the debug log.
package com.google.android.gms.internal.auth

import android.util.Log

object n_2 {
    @JvmStatic
    fun g(level: Int, tag: String, message: String) {
        Log.d(tag, message)
    }
}
