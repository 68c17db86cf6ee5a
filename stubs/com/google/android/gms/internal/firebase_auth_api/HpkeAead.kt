// Stand-in for the crypto library's hybrid-encryption AEAD.
package com.google.android.gms.internal.firebase_auth_api

enum class HpkeAead { AES_128_GCM, AES_256_GCM, CHACHA20_POLY1305 }
