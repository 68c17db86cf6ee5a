// Stand-in for the crypto library's hybrid-encryption AEAD: d, e are AES-128-GCM and AES-256-GCM,
// f ChaCha20-Poly1305.
package com.google.android.gms.internal.firebase_auth_api

enum class f8_2 { d, e, f }
