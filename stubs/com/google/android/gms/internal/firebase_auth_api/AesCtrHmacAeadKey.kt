// Stand-in for the crypto library's AES-CTR-HMAC AEAD key: parameters, AES and HMAC key bytes, output
// prefix, id.
package com.google.android.gms.internal.firebase_auth_api

import com.google.crypto.tink.util.Bytes
import com.google.crypto.tink.util.SecretBytes

/**
 * Unlike Tink's builder, nothing checks key sizes or the id against the parameters.
 */
class AesCtrHmacAeadKey(
    @JvmField val parameters: AesCtrHmacAeadParameters,
    @JvmField val aesKeyBytes: SecretBytes,
    @JvmField val hmacKeyBytes: SecretBytes,
    @JvmField val outputPrefix: Bytes,
    @JvmField val idRequirement: Int?
)
