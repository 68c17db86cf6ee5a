// Stand-in for the sign-in library's settings source: four maps of entries.
package com.google.android.gms.internal.firebase_auth_api

class ya_2 {
    @JvmField
    val a: MutableMap<Any?, Any?> = HashMap()
    @JvmField
    val b: MutableMap<Any?, Any?> = HashMap()
    @JvmField
    val c: MutableMap<Any?, Any?> = HashMap()
    @JvmField
    val d: MutableMap<Any?, Any?> = HashMap()
}
