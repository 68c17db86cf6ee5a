// Stand-in for the crypto library's AES AEAD parameters: key, IV and tag sizes in bytes, variant.
package com.google.android.gms.internal.firebase_auth_api

data class h6_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int, @JvmField val d: e5_2)
