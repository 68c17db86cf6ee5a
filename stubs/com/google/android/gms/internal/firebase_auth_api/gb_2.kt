// Stand-in for the crypto library's HMAC parameters: key and tag sizes in bytes, variant, hash type.
package com.google.android.gms.internal.firebase_auth_api

data class gb_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: e5_2, @JvmField val d: fb_2)
