// Stand-in for the sign-in backend host: an in-process backend that records each request and
// answers with a new token, or with the error code a test sets.
package com.google.android.gms.internal.firebase_auth_api

import authapi.AuthException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class InProcessBackend {
    @JvmField
    val requests = ArrayList<Pair<String, Any?>>()
    @JvmField
    var error: String? = null

    fun send(url: String, request: Any?): Task<Any?> {
        requests.add(url to request)
        val code = error ?: return Tasks.forResult("token-" + requests.size)
        return Tasks.forException(AuthException(code, code))
    }
}
