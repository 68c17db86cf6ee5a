// Stand-in for the crypto library's output variant: A adds no prefix, z and y add a five-byte prefix
// carrying the key id.
package com.google.android.gms.internal.firebase_auth_api

enum class e5_2 { A, z, y }
