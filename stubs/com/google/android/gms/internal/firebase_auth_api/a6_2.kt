// Stand-in for the crypto library's AES-CTR-HMAC AEAD parameters: AES and HMAC key sizes in bytes,
// variant.
package com.google.android.gms.internal.firebase_auth_api

class a6_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val e: e5_2) {
    // Keys of a prefixed variant carry an id.
    fun a() = e !== e5_2.A
}
