// Stand-in for the sign-in service's bot-check config: bot-check tokens from the backend.
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth

class RecaptchaConfig(@JvmField val api: BackendApi, @JvmField val auth: FirebaseAuth) {
    // refresh asks the backend for a renewed config before the token.
    fun fetchToken(tenantId: String?, refresh: Boolean, action: RecaptchaAction): Task<Any?> =
        api.send("/recaptchaToken", listOf(tenantId, refresh, action))
}
