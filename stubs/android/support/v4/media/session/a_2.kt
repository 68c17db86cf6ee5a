// Stand-in for the support library's shared check helper: state checks, a failure and a status
// built from an error message.
package android.support.v4.media.session

import com.google.android.gms.common.api.Status

object a_2 {
    @JvmStatic
    fun o(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalStateException(message)
        }
    }

    @JvmStatic
    fun g(format: String, vararg args: Any?) {
        throw IllegalStateException(String.format(format, *args))
    }

    @JvmStatic
    fun E(message: String?): Status = Status(17499, message)
}
