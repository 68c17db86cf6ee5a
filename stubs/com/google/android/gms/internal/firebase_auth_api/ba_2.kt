// Stand-in for the crypto library's AEAD registration: the AEAD key types, and z4_2 as a primitive a
// key set handle can give.
package com.google.android.gms.internal.firebase_auth_api

import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeysetHandleInterface
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.internal.MutablePrimitiveRegistry
import com.google.crypto.tink.internal.PrimitiveWrapper

object ba_2 : PrimitiveWrapper<Aead, z4_2> {
    @JvmStatic
    fun w() {
        AeadConfig.register()
        MutablePrimitiveRegistry.globalInstance().registerPrimitiveWrapper(this)
    }

    // Wraps the whole key set's AEAD, so ciphertexts of any of its keys decrypt.
    override fun wrap(handle: KeysetHandleInterface, factory: PrimitiveWrapper.PrimitiveFactory<Aead>) =
        z4_2(MutablePrimitiveRegistry.globalInstance().wrap(handle, Aead::class.java))

    override fun getPrimitiveClass() = z4_2::class.java

    override fun getInputPrimitiveClass() = Aead::class.java
}
