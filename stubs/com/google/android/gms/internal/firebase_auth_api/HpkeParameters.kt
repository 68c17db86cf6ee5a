// Stand-in for the crypto library's hybrid-encryption parameters: KEM, KDF, AEAD, variant.
package com.google.android.gms.internal.firebase_auth_api

data class HpkeParameters(@JvmField val kem: HpkeKem, @JvmField val kdf: HpkeKdf, @JvmField val aead: HpkeAead, @JvmField val variant: Variant)
