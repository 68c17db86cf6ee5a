// Stand-in for the sign-in backend's second-factor enrollment request: credential, access token, tenant.
package com.google.android.gms.internal.firebase_auth_api

import authapi.AuthCredentialInfo

data class h1_2(@JvmField val a: AuthCredentialInfo?, @JvmField val b: String?, @JvmField val c: String?)
