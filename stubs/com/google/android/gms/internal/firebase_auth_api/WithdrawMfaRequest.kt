// Stand-in for the sign-in backend's second-factor withdraw request: access token, enrollment id,
// tenant and request version.
package com.google.android.gms.internal.firebase_auth_api

data class WithdrawMfaRequest(@JvmField val accessToken: String?, @JvmField val enrollmentId: String?, @JvmField val tenantId: String?, @JvmField val version: Int)
