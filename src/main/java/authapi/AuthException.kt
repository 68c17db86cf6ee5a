/*
 * An exception that carries a string error code next to its optional message.
 */
package authapi

class AuthException(@JvmField val errorCode: String, message: String?) : Exception(message)
