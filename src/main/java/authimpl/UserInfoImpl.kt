/*
 * Parses a user's provider entry from a JSON string. userId and providerId are required,
 * displayName and email may be null, and malformed JSON throws JSONException.
 */
package authimpl

import org.json.JSONObject

class UserInfoImpl(@JvmField val userId: String, @JvmField val providerId: String, @JvmField val displayName: String?, @JvmField val email: String?) {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = JSONObject(json).run {
            UserInfoImpl(getString("userId"), getString("providerId"), optString("displayName", null), optString("email", null))
        }
    }
}
