/*
 * A phone second factor parsed from JSON. uid and phoneNumber are required, displayName may be
 * null, and a missing enrollmentTimestamp reads as 0.
 */
package authapi

import org.json.JSONObject

class PhoneMultiFactorInfo(@JvmField val uid: String, @JvmField val displayName: String?, @JvmField val enrollmentTimestamp: Long, @JvmField val phoneNumber: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = PhoneMultiFactorInfo(
            json.getString("uid"), json.optString("displayName", null), json.optLong("enrollmentTimestamp"), json.getString("phoneNumber")
        )
    }
}
