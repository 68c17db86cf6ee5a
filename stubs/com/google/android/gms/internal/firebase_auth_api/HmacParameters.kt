// Stand-in for the crypto library's HMAC parameters: key and tag sizes in bytes, variant, hash type.
package com.google.android.gms.internal.firebase_auth_api

data class HmacParameters(@JvmField val keySizeBytes: Int, @JvmField val tagSizeBytes: Int, @JvmField val variant: Variant, @JvmField val hashType: HashType)
