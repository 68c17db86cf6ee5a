/*
 * Stores a kind code, two untyped values and a flag, and answers backend responses through the
 * ResponseCallback methods by casting those values.
 */
package app.core

import com.google.android.gms.internal.firebase_auth_api.ApiCallback
import com.google.android.gms.internal.firebase_auth_api.ApiResponse
import com.google.android.gms.internal.firebase_auth_api.ResponseCallback

// Kind 8 is a backend response callback: a response goes to the callback in second, a failure
// message to the holder in first. Other kinds (4) only store their values.
class GenericWrapper(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : ResponseCallback {
    @JvmField
    var flag = false

    /**
     * Puts holder into first and callback into second, the slots that the two callback methods
     * cast back.
     */
    constructor(holder: ValueHolder, callback: ApiCallback, kind: Int, flag: Boolean) : this(kind, holder, callback) {
        this.flag = flag
    }

    /**
     * Throws ClassCastException when second holds anything but an ApiCallback.
     */
    override fun onSuccess(response: ApiResponse) = (second as ApiCallback).onSuccess(response)

    /**
     * Throws ClassCastException when first holds anything but a ValueHolder.
     */
    override fun onFailure(message: String) = (first as ValueHolder).onFailure(message)
}
