/*
 * A Totp second factor parsed from JSON: uid is required, displayName may be null, and a missing
 * enrollmentTimestamp reads as 0.
 */
package authapi

import org.json.JSONObject

class TotpMultiFactorInfo(@JvmField val uid: String, @JvmField val displayName: String?, @JvmField val enrollmentTimestamp: Long) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) =
            TotpMultiFactorInfo(json.getString("uid"), json.optString("displayName", null), json.optLong("enrollmentTimestamp"))
    }
}
