// Stand-in for the sign-in backend client: its endpoints and API key.
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.tasks.Task
import java.net.URLEncoder

class BackendApi(@JvmField val endpoints: Endpoints, @JvmField val apiKey: String?) {
    // base is the backend's base address, a setting; backend the one requests go to.
    class Endpoints(@JvmField val base: String, @JvmField val backend: InProcessBackend) {
        fun url(path: String, apiKey: String?) = base + path + "?key=" + URLEncoder.encode(apiKey ?: "", "UTF-8")
    }

    fun send(path: String, request: Any?): Task<Any?> = endpoints.backend.send(endpoints.url(path, apiKey), request)
}
