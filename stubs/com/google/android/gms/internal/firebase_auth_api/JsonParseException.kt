// Stand-in for the sign-in library's parse failure: stored JSON that can't be read.
package com.google.android.gms.internal.firebase_auth_api

class JsonParseException(message: String, cause: Throwable?) : Exception(message, cause)
