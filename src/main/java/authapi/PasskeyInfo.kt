/*
 * Parses a passkey from JSON; a missing credentialId throws JSONException, and a missing name
 * gives null.
 */
package authapi

import org.json.JSONObject

class PasskeyInfo(@JvmField val name: String?, @JvmField val credentialId: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = PasskeyInfo(json.optString("name", null), json.getString("credentialId"))
    }
}
