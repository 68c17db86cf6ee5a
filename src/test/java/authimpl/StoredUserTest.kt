/*
 * Tests parsing of a stored user from JSON by ValueHolder.parseUser. The base JSON names the
 * registered app a, nests the token state as an escaped JSON string, and lists provider,
 * second-factor and passkey entries. Extra text is appended last so it can re-declare a key, and
 * the later value wins. A complete user parses fully, while an unknown app, empty or unreadable
 * user infos, or unreadable token state give null.
 */
package authimpl

import app.core.ValueHolder
import authapi.*
import firebase.AppRegistry
import logging.Logger
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StoredUserTest {
    private val app = AppRegistry.register("a")

    private fun user(extra: String = "") = ValueHolder(null, null, null, Logger("L"), 0).parseUser(JSONObject(
        """{"cachedTokenState":"{\"access_token\":\"t\"}","applicationName":"a","anonymous":true,"version":"3",
        "userMetadata":{"lastSignInTimestamp":5},"userInfos":[{"userId":"u","providerId":"p"},{"userId":"u","providerId":"q"}],
        "userMultiFactorInfo":[{"factorIdKey":"phone","uid":"f","phoneNumber":"+1"},{"factorIdKey":"totp","uid":"g"},{}],
        "passkeyInfo":[{"credentialId":"c"}]$extra}"""
    ))

    @Test
    fun parsesFullUser() {
        val u = user()!!
        // The empty object takes the third slot and parses to null rather than being dropped.
        val (phone, totp, other) = u.multiFactorInfo
        assertEquals(
            listOf(app, listOf("p", "q"), "t", "3", 5L, "+1", "g", null, "c"),
            listOf(u.app, u.providerData.map { (it as UserInfoImpl).providerId }, u.cachedTokenState!!.accessToken, u.version,
                u.metadata!!.lastSignInTimestamp, (phone as PhoneMultiFactorInfo).phoneNumber,
                (totp as TotpMultiFactorInfo).uid, other, (u.passkeys.single() as PasskeyInfo).credentialId)
        )
    }

    @Test
    fun emptyBadAndNoToken() {
        assertNull(user(""","userInfos":[]"""))
        assertNull(user(""","applicationName":"zz""""))
        assertNull(user(""","userInfos":["{"]"""))
        assertNull(user(""","cachedTokenState":"{""""))
        // Four pieces after the split mean the marker occurs three times in the logged messages.
        assertEquals(4, ShadowLog.getLogsForTag("L").joinToString("") { it.msg }.split("ValueHolder.parseUser(").size)
        // An empty token string is not a failure: the user parses with no token state.
        val u = user(""","cachedTokenState":"","anonymous":false""")!!
        assertNull(u.cachedTokenState)
        assertFalse(u.anonymous)
    }
}
