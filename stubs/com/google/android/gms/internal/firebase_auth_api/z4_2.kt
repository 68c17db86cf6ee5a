// Stand-in for the crypto library's AEAD primitive: c encrypts, b decrypts, over the key set's AEAD.
package com.google.android.gms.internal.firebase_auth_api

import com.google.crypto.tink.Aead

class z4_2(private val aead: Aead) {
    fun c(plaintext: ByteArray, associatedData: ByteArray?): ByteArray = aead.encrypt(plaintext, associatedData)

    fun b(ciphertext: ByteArray, associatedData: ByteArray?): ByteArray = aead.decrypt(ciphertext, associatedData)
}
