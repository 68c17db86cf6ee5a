// Stand-in for the crypto library's hash type: b..f are SHA-1, SHA-224, SHA-256, SHA-384, SHA-512.
package com.google.android.gms.internal.firebase_auth_api

enum class fb_2 { b, c, d, e, f }
