// Stand-in for the sign-in library's backend request entry point.
package com.google.android.gms.internal.firebase_auth_api

object g5_2 {
    // Posts request to the backend at url; the backend's answer goes to callback.
    @JvmStatic
    fun E(url: String, request: Any?, callback: s0_2, response: u2_2, backend: i_2) {
        backend.send(url, request).addOnCompleteListener {
            if (it.isSuccessful) callback.p(response) else callback.zza(it.exception!!.message ?: "")
        }
    }
}
