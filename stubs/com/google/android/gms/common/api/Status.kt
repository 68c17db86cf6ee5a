// Stand-in for the play-services result status: a code and a message.
package com.google.android.gms.common.api

class Status(@JvmField val statusCode: Int, @JvmField val statusMessage: String?)
