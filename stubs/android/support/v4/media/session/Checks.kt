// Stand-in for the support library's shared check helper: state checks, a failure and a status
// built from an error message.
package android.support.v4.media.session

import com.google.android.gms.common.api.Status

object Checks {
    @JvmStatic
    fun hardAssert(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalStateException(message)
        }
    }

    @JvmStatic
    fun fail(format: String, vararg args: Any?) {
        throw IllegalStateException(String.format(format, *args))
    }

    @JvmStatic
    fun toStatus(message: String?): Status = Status(17499, message)
}
