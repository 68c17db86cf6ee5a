// Stand-in for the sign-in library's response callback: a response, or a failure message.
package com.google.android.gms.internal.firebase_auth_api

interface s0_2 {
    fun p(response: k0_2)

    fun zza(message: String)
}
