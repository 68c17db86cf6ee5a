// Stand-in for the crypto library's hybrid-encryption parameters: KEM, KDF, AEAD, variant.
package com.google.android.gms.internal.firebase_auth_api

data class i8_2(@JvmField val a: h8_2, @JvmField val b: g8_2, @JvmField val c: f8_2, @JvmField val d: e5_2)
