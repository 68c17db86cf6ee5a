// Stand-in for the sign-in library's response callback: a response, or a failure message.
package com.google.android.gms.internal.firebase_auth_api

interface ResponseCallback {
    fun onSuccess(response: ApiResponse)

    fun onFailure(message: String)
}
