/*
 * Drives three sign-in helpers, each built through a ValueHolder overload, against an
 * InProcessBackend that records every call as a pair of URL and request payload in
 * backend.requests. The first test expects a usable integrity token to pass through, while an
 * empty or failed one falls back to reCAPTCHA verification. The second expects a missing-token
 * failure to fetch a token and retry once on an invalid-token reply. The third expects
 * second-factor finalize and withdraw calls to report success or the backend's error code. Each
 * test gets fresh fields, so the request list starts empty and its exact contents can be asserted.
 */
package authimpl

import android.app.Activity
import app.core.ValueHolder
import authapi.AuthCredentialInfo
import authapi.AuthException
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.firebase_auth_api.*
import com.google.android.gms.tasks.*
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class SignInFlowsTest {
    private val backend = InProcessBackend()
    private val api = BackendApi(BackendApi.Endpoints("test://backend/v1", backend), "k")
    private val auth = FirebaseAuth(api)
    // Expected recorded URL: the base endpoint, then the path, then ?key=k for the api key given
    // above.
    private fun url(path: String) = "test://backend/v1$path?key=k"

    @Test
    fun integrityTokenOrRecaptchaFallback() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Null stands for a failed integrity task; only that case and the empty token reach the
        // backend, whose numbered tokens come back in call order.
        val results = listOf("t1", "", null).map { token ->
            val source = TaskCompletionSource<Any?>()
            val task: Task<Any?> = if (token == null) Tasks.forException(Exception())
                else Tasks.forResult(IntegrityTokenResponse { token })
            ValueHolder(RecaptchaHelper { Tasks.forResult(it) }, source, auth, activity, 0).onComplete(task)
            // Reading result here needs onComplete to have finished the source synchronously,
            // since result on an unfinished task throws IllegalStateException.
            source.task.result
        }
        assertEquals(listOf(VerificationResult(null, "t1", null), VerificationResult("token-1", null, null),
            VerificationResult("token-2", null, null)), results)
        assertEquals(List(2) { url("/recaptcha:verify") to activity.packageName }, backend.requests)
    }

    @Test
    fun missingTokenFallbackRetriesOnceOnInvalidToken() {
        val action = object : RecaptchaAction {}
        val invalid = AuthException("ERROR_INVALID_RECAPTCHA_TOKEN", "")
        val answers = ArrayDeque(listOf(Tasks.forException<Any?>(invalid), Tasks.forResult<Any?>("ok"),
            Tasks.forException(invalid), Tasks.forException(invalid)))
        val tokens = ArrayList<String?>()
        // The helper logs each token it is handed and replays the queued answers in order, so the
        // queue scripts two rounds: invalid then ok, and invalid twice.
        val wrapper = ValueHolder(action, auth, "ten", RecaptchaHelper { tokens.add(it); answers.removeFirst() }, 24)
        val missing = Tasks.forException<Any?>(AuthException("ERROR_MISSING_RECAPTCHA_TOKEN", ""))
        assertEquals("ok", wrapper.then(missing).result)
        val config = auth.recaptchaConfig!!
        assertSame(invalid, wrapper.then(missing).exception)
        // The second round keeps the config fetched in the first round rather than replacing it.
        assertSame(config, auth.recaptchaConfig)
        assertEquals(listOf("token-1", "token-2", "token-3", "token-4"), tokens)
        // The flag is false on each first fetch and true on its retry, giving four requests for
        // two calls.
        assertEquals(listOf(false, true, false, true).map { url("/recaptchaToken") to listOf("ten", it, action) },
            backend.requests)
        // A success passes through, another failure comes back as is.
        assertEquals("v", wrapper.then(Tasks.forResult("v")).result)
        val other = AuthException("ERROR_USER_DISABLED", "")
        assertSame(other, wrapper.then(Tasks.forException(other)).exception)
        // Neither pass-through case contacts the backend, so the count stays at four.
        assertEquals(4, backend.requests.size)
    }

    @Test
    fun secondFactorEnrollAndWithdraw() {
        val got = ArrayList<Any?>()
        val callback = object : ApiCallback {
            override fun onFailure(status: Status) { got.add(status.statusMessage) }
            override fun onSuccess(response: ApiResponse) { got.add(response.javaClass) }
        }
        val client = ApiClient(api)
        val credential = object : AuthCredentialInfo {}
        ValueHolder(client, credential, "ten", callback).onSuccess(TokenState("tok"))
        ValueHolder(client, "enr", "ten", callback).onSuccess(TokenState("tok"))
        // From here the backend fails every call with this code, which reaches onFailure as the
        // status message; the failing withdraw is still recorded.
        backend.error = "MFA_ENROLLMENT_NOT_FOUND"
        ValueHolder(client, "enr", "ten", callback).onSuccess(TokenState("tok"))
        assertEquals(listOf(url("/accounts/mfaEnrollment:finalize") to FinalizeMfaEnrollmentRequest(credential, "tok", "ten")) +
            List(2) { url("/accounts/mfaEnrollment:withdraw") to WithdrawMfaRequest("tok", "enr", "ten", 2) }, backend.requests)
        assertEquals(listOf(EmptyResponse::class.java, EmptyResponse::class.java, "MFA_ENROLLMENT_NOT_FOUND"), got)
    }
}
