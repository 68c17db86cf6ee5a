// Stand-in for the crypto library's hybrid-encryption key derivation: d, e, f are HKDF with SHA-256,
// SHA-384, SHA-512.
package com.google.android.gms.internal.firebase_auth_api

enum class g8_2 { d, e, f }
