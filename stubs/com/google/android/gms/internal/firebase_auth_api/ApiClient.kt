// Stand-in for the sign-in library's API client over the backend client.
package com.google.android.gms.internal.firebase_auth_api

import android.support.v4.media.session.Checks

class ApiClient(@JvmField val api: BackendApi) {
    // Finalizes a second-factor enrollment; the backend's answer goes to callback.
    fun finalizeMfaEnrollment(request: FinalizeMfaEnrollmentRequest, callback: ApiCallback) {
        api.send("/accounts/mfaEnrollment:finalize", request).addOnCompleteListener {
            if (it.isSuccessful) callback.onSuccess(EmptyResponse()) else callback.onFailure(Checks.toStatus(it.exception!!.message))
        }
    }
}
