// Stand-in for the crypto library's hybrid-encryption key encapsulation: the elliptic-curve KEMs and
// the X-Wing KEM.
package com.google.android.gms.internal.firebase_auth_api

enum class HpkeKem { DHKEM_P256_HKDF_SHA256, DHKEM_P384_HKDF_SHA384, DHKEM_P521_HKDF_SHA512, DHKEM_X25519_HKDF_SHA256, X_WING }
