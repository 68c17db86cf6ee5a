// Stand-in for the sign-in library's token state: the access token a backend response carries.
package com.google.android.gms.internal.firebase_auth_api

import org.json.JSONException
import org.json.JSONObject

class s1_2(@JvmField var b: String? = null) : k0_2 {
    companion object {
        @JvmStatic
        fun i(json: String): s1_2 = try {
            s1_2(JSONObject(json).optString("access_token", null))
        } catch (e: JSONException) {
            throw f_2("Failed to parse token state", e)
        }
    }
}
