// Stand-in for the sign-in backend's caller callback: a response, or a failure status.
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.common.api.Status

interface ApiCallback {
    fun onFailure(status: Status)

    fun onSuccess(response: ApiResponse)
}
