// Stand-in for the sign-in service's bot-check config: bot-check tokens from the backend.
package com.google.android.gms.internal.firebase_auth_api

import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth

class k_2(@JvmField val a: l0_2, @JvmField val b: FirebaseAuth) {
    // refresh asks the backend for a renewed config before the token.
    fun o(tenantId: String?, refresh: Boolean, action: RecaptchaAction): Task<Any?> =
        a.send("/recaptchaToken", listOf(tenantId, refresh, action))
}
