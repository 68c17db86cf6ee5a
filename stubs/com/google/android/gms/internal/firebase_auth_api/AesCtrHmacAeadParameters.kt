// Stand-in for the crypto library's AES-CTR-HMAC AEAD parameters: AES and HMAC key sizes in bytes,
// variant.
package com.google.android.gms.internal.firebase_auth_api

/**
 * Unlike Tink, it holds no IV size, tag size or hash type.
 */
class AesCtrHmacAeadParameters(@JvmField val aesKeySizeBytes: Int, @JvmField val hmacKeySizeBytes: Int, @JvmField val variant: Variant) {
    // Keys of a prefixed variant carry an id.
    fun hasIdRequirement() = variant !== Variant.NO_PREFIX
}
