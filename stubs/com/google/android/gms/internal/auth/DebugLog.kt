// Stand-in for the services library's internal debug log.
package com.google.android.gms.internal.auth

import android.util.Log

object DebugLog {
    @JvmStatic
    fun log(level: Int, tag: String, message: String) {
        Log.d(tag, message)
    }
}
