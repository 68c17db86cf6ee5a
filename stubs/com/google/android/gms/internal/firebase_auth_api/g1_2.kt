// Stand-in for the sign-in backend's second-factor withdraw request: access token, enrollment id,
// tenant and request version.
package com.google.android.gms.internal.firebase_auth_api

data class g1_2(@JvmField val a: String?, @JvmField val b: String?, @JvmField val c: String?, @JvmField val d: Int)
