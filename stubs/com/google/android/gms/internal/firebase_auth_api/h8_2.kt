// Stand-in for the crypto library's hybrid-encryption key encapsulation: d..g are the elliptic-curve
// KEMs (P-256, P-384, P-521, X25519), h the X-Wing KEM.
package com.google.android.gms.internal.firebase_auth_api

enum class h8_2 { d, e, f, g, h }
