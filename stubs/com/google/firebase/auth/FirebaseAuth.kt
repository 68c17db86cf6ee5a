// Stand-in for the sign-in service: its backend client and its bot-check config.
package com.google.firebase.auth

import com.google.android.gms.internal.firebase_auth_api.BackendApi
import com.google.android.gms.internal.firebase_auth_api.RecaptchaConfig

class FirebaseAuth(@JvmField val api: BackendApi) {
    @JvmField
    var recaptchaConfig: RecaptchaConfig? = null

    // Null until a caller stores a config; the inferred platform type lets callers test for null.
    fun getRecaptchaConfig() = java.util.Optional.ofNullable<RecaptchaConfig>(recaptchaConfig).orElse(null)
}
