/*
 * Chains bot-check work onto tasks. As a continuation it passes a successful task's string result
 * to call and turns a failed task into a failed task. startRecaptchaFlow asks the backend to
 * verify the app and completes a TaskCompletionSource with the result.
 */
package authimpl

import android.app.Activity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

// As a continuation, repeats call with the bot-check token of the task it is given.
class RecaptchaHelper(@JvmField val call: (String?) -> Task<Any?>) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> =
        if (task.isSuccessful) call(task.result as String?) else Tasks.forException(task.exception!!)

    // Verifies the app with the backend; the source gets the bot-check token or the failure.
    fun startRecaptchaFlow(auth: FirebaseAuth, activity: Activity, source: TaskCompletionSource<Any?>) {
        // The listener runs when the send task completes, on the main thread because no executor
        // is given.
        auth.api.send("/recaptcha:verify", activity.packageName).addOnCompleteListener {
            // On success only the bot-check token is set; the integrity token and session info
            // stay null.
            if (it.isSuccessful) source.setResult(VerificationResult(it.result as String?, null, null))
            else source.setException(it.exception!!)
        }
    }
}
