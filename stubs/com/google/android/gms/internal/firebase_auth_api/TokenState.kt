// Stand-in for the sign-in library's token state: the access token a backend response carries.
package com.google.android.gms.internal.firebase_auth_api

import org.json.JSONException
import org.json.JSONObject

class TokenState(@JvmField var accessToken: String? = null) : ApiResponse {
    companion object {
        @JvmStatic
        fun fromJson(json: String): TokenState = try {
            TokenState(JSONObject(json).optString("access_token", null))
        } catch (e: JSONException) {
            throw JsonParseException("Failed to parse token state", e)
        }
    }
}
