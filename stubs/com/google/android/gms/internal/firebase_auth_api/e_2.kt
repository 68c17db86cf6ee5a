// Stand-in for the crypto library's immutable byte string: key bytes or an output prefix.
package com.google.android.gms.internal.firebase_auth_api

class e_2(@JvmField val a: ByteArray)
