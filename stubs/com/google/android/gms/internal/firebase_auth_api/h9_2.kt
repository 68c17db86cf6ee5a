// Stand-in for the sign-in library's API client: the backend client in b.
package com.google.android.gms.internal.firebase_auth_api

import android.support.v4.media.session.a_2

class h9_2(@JvmField val b: Any?) {
    // Finalizes a second-factor enrollment; the backend's answer goes to callback.
    fun y(request: h1_2, callback: c0_2) {
        (b as l0_2).send("/accounts/mfaEnrollment:finalize", request).addOnCompleteListener {
            if (it.isSuccessful) callback.b(u2_2()) else callback.a(a_2.E(it.exception!!.message))
        }
    }
}
