package app.core

import com.google.android.gms.internal.firebase_auth_api.c0_2
import com.google.android.gms.internal.firebase_auth_api.k0_2
import com.google.android.gms.internal.firebase_auth_api.s0_2

// Kind 8 is a backend response callback: a response goes to the callback in second, a failure
// message to the holder in first. Other kinds (4) only store their values.
class GenericWrapper(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : s0_2 {
    @JvmField
    var flag = false

    constructor(holder: ValueHolder, callback: c0_2, kind: Int, flag: Boolean) : this(kind, holder, callback) {
        this.flag = flag
    }

    override fun p(response: k0_2) = (second as c0_2).b(response)

    override fun zza(message: String) = (first as ValueHolder).zza(message)
}
