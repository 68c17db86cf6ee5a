// Stand-in for the crypto library's AES-CTR-HMAC AEAD key: parameters, AES and HMAC key bytes, output
// prefix, id.
package com.google.android.gms.internal.firebase_auth_api

class w5_2(@JvmField val a: a6_2, @JvmField val b: h9_2, @JvmField val c: h9_2, @JvmField val d: e_2, @JvmField val e: Int?)
