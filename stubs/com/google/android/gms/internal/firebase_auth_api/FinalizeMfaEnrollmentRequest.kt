// Stand-in for the sign-in backend's second-factor enrollment request: credential, access token, tenant.
package com.google.android.gms.internal.firebase_auth_api

import authapi.AuthCredentialInfo

data class FinalizeMfaEnrollmentRequest(@JvmField val credential: AuthCredentialInfo?, @JvmField val accessToken: String?, @JvmField val tenantId: String?)
