// Stand-in for the sign-in backend's empty response.
package com.google.android.gms.internal.firebase_auth_api

class EmptyResponse : ApiResponse
