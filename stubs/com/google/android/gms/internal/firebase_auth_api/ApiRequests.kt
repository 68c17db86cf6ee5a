// Stand-in for the sign-in library's backend request entry point.
package com.google.android.gms.internal.firebase_auth_api

object ApiRequests {
    // Posts request to the backend at url; the backend's answer goes to callback.
    @JvmStatic
    fun post(url: String, request: Any?, callback: ResponseCallback, response: EmptyResponse, backend: InProcessBackend) {
        backend.send(url, request).addOnCompleteListener {
            if (it.isSuccessful) callback.onSuccess(response) else callback.onFailure(it.exception!!.message ?: "")
        }
    }
}
