// Stand-in for the crypto library's output variant: NO_PREFIX adds no prefix, TINK and CRUNCHY add a
// five-byte prefix carrying the key id.
package com.google.android.gms.internal.firebase_auth_api

enum class Variant { NO_PREFIX, TINK, CRUNCHY }
