// Stand-in for the app integrity service's answer: the integrity token it issued.
package com.google.android.play.core.integrity

fun interface IntegrityTokenResponse {
    fun token(): String?
}
