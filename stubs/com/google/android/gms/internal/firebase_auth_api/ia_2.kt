// Stand-in for the crypto library's output prefixes: none, or a version byte then the key id
// big-endian.
package com.google.android.gms.internal.firebase_auth_api

import java.nio.ByteBuffer

object ia_2 {
    @JvmField
    val a = e_2(ByteArray(0))

    @JvmStatic
    fun a(id: Int) = p(1, id)

    @JvmStatic
    fun b(id: Int) = p(0, id)

    private fun p(version: Int, id: Int) = e_2(ByteBuffer.allocate(5).put(version.toByte()).putInt(id).array())
}
