// Stand-in for the sign-in backend client: its endpoints and API key.
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.tasks.Task
import java.net.URLEncoder

class l0_2(@JvmField val b: Endpoints, @JvmField val f: String?) {
    // base is the backend's base address, a setting; b the backend requests go to.
    class Endpoints(@JvmField val base: String, @JvmField val b: i_2) {
        fun j(path: String, apiKey: String?) = base + path + "?key=" + URLEncoder.encode(apiKey ?: "", "UTF-8")
    }

    fun send(path: String, request: Any?): Task<Any?> = b.b.send(b.j(path, f), request)
}
