/*
 * Holds a user's app, provider data, cached token state, metadata, second factors and passkeys,
 * each with a default until it is set.
 */
package authimpl

import com.google.android.gms.internal.firebase_auth_api.TokenState
import firebase.AppRegistry

class FirebaseUserImpl(@JvmField val app: AppRegistry, @JvmField val providerData: List<Any?>) {
    @JvmField
    var cachedTokenState: TokenState? = null
    // A stored user is anonymous unless it says otherwise.
    @JvmField
    var anonymous = true
    @JvmField
    var version = "2"
    @JvmField
    var metadata: UserMetadataImpl? = null
    @JvmField
    var multiFactorInfo: List<Any?> = emptyList()
    @JvmField
    var passkeys: List<Any?> = emptyList()

    /**
     * Copies the list, so later changes to the caller's list do not reach this user.
     */
    fun setMultiFactorInfo(list: List<Any?>) {
        multiFactorInfo = ArrayList(list)
    }
}
