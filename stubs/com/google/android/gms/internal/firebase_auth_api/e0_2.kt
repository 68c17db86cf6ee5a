// Stand-in for the sign-in library's bot-check call wrapper constants: its log tag.
package com.google.android.gms.internal.firebase_auth_api

object e0_2 {
    @JvmField
    val a = "RecaptchaCallWrapper"
}
