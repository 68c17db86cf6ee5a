package authimpl

// Outcome of an app verification: a bot-check token or an integrity token.
data class VerificationResult(
    @JvmField val recaptchaToken: String?,
    @JvmField val integrityToken: String?,
    @JvmField val sessionInfo: String?
)
