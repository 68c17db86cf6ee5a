// Stand-in for the crypto library's AES-GCM parameters: key, IV and tag sizes in bytes, variant.
package com.google.android.gms.internal.firebase_auth_api

data class AesGcmParameters(@JvmField val keySizeBytes: Int, @JvmField val ivSizeBytes: Int, @JvmField val tagSizeBytes: Int, @JvmField val variant: Variant)
