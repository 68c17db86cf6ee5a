// Stand-in for the sign-in service: its backend client and its bot-check config.
package com.google.firebase.auth

import com.google.android.gms.internal.firebase_auth_api.k_2
import com.google.android.gms.internal.firebase_auth_api.l0_2

class FirebaseAuth(@JvmField val a: l0_2) {
    @JvmField
    var l: k_2? = null

    // Null until a caller stores a config; the inferred platform type lets callers test for null.
    fun t() = java.util.Optional.ofNullable<k_2>(l).orElse(null)
}
