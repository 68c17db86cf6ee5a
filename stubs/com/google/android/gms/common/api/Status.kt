// Stand-in for the services library's result status: a code and a message.
package com.google.android.gms.common.api

/**
 * Unlike Play services' Status, it has no resolution or isSuccess().
 */
class Status(@JvmField val statusCode: Int, @JvmField val statusMessage: String?)
