// Stand-in for the crypto library's hybrid-encryption key derivation.
package com.google.android.gms.internal.firebase_auth_api

enum class HpkeKdf { HKDF_SHA256, HKDF_SHA384, HKDF_SHA512 }
