// Stand-in for the sign-in library's crypto configuration and backend request entry point.
package com.google.android.gms.internal.firebase_auth_api

object g5_2 {
}
