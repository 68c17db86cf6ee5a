// Stand-in for the sign-in library's response type: a response a backend call hands to its callback.
package com.google.android.gms.internal.firebase_auth_api

interface ApiResponse
