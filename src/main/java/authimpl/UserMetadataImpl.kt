/*
 * Sign-in and creation times read from JSON; each field that is missing or not a number becomes 0.
 */
package authimpl

import org.json.JSONObject

class UserMetadataImpl(@JvmField val lastSignInTimestamp: Long, @JvmField val creationTimestamp: Long) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = UserMetadataImpl(json.optLong("lastSignInTimestamp"), json.optLong("creationTimestamp"))
    }
}
