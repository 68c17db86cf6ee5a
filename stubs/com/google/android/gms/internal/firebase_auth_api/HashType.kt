// Stand-in for the crypto library's HMAC hash type.
package com.google.android.gms.internal.firebase_auth_api

enum class HashType { SHA1, SHA224, SHA256, SHA384, SHA512 }
