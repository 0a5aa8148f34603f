/*
 * Runs a Credential Manager sign-in offering Google ID tokens from any Google account on the
 * device, not only ones already authorized, and reports the result through callbacks the caller
 * supplies. signIn launches a coroutine that waits for getCredential and then branches on the
 * credential's type: a password goes to onAccount, a Google ID token to onToken, and anything else
 * or any failure to onError. A cancelled picker is only logged. signOut clears the stored
 * credential state in the same scope and only logs failures. The request objects are built once,
 * at construction, from the activity's resources.
 */
package cz.talsator.monitoring.helpers

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.ClearCredentialException
import androidx.fragment.app.FragmentActivity
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import cz.talsator.monitoring.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import timber.log.Timber

class GoogleCredentialHelper(
    private val activity: FragmentActivity,
    private val onToken: (String) -> Unit = {},
    private val onAccount: (String, String) -> Unit = { _, _ -> },
    private val onError: (Exception) -> Unit = {},
) : CoroutineScope {
    // Every launch in this class uses this Main-dispatcher scope, so onToken, onAccount and
    // onError always run on the main thread.
    private val scope = CoroutineScope(Dispatchers.Main)
    // Pointing coroutineContext at the private scope is what lets the bare launch calls below run
    // without naming a scope.
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    // initialize a Google ID request
    private val googleIdOption: GetGoogleIdOption = GetGoogleIdOption.Builder()
        .setFilterByAuthorizedAccounts(false)
        .setServerClientId(activity.getString(R.string.default_web_client_id))
        .setAutoSelectEnabled(false)
        .build()

    // create the request
    private val credentialRequest: GetCredentialRequest = GetCredentialRequest.Builder()
        .addCredentialOption(googleIdOption)
        .build()

    private val credentialManager: CredentialManager = CredentialManager.create(activity)

    // Returns at once, and the outcome arrives later through a callback. Each call starts its own
    // independent request.
    fun signIn() {
        launch {
            try {
                val result: GetCredentialResponse =
                    credentialManager.getCredential(activity, credentialRequest)

                Timber.d("Google sign in response: $result")

                val credential = result.credential
                Timber.d("Google sign in credential: $credential")

                when (credential) {
                    is PasswordCredential -> onAccount(credential.id, credential.password)
                    is CustomCredential -> {
                        // A Google ID token arrives as a CustomCredential marked only by this type
                        // string. Any other custom type goes to the else branch and is reported as
                        // an error.
                        if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                            try {
                                // createFrom parses the credential's data bundle. Malformed data
                                // throws GoogleIdTokenParsingException, which the catch below
                                // turns into an onError call instead of letting it escape the
                                // coroutine.
                                val googleIdTokenCredential = GoogleIdTokenCredential
                                    .createFrom(credential.data)
                                onToken(googleIdTokenCredential.idToken)
                            } catch (e: GoogleIdTokenParsingException) {
                                Timber.tag("GoogleCredentialHelper\$signIn").e(e)
                                onError(e)
                            }
                        } else {
                            val e = Exception("Unexpected type of custom credential")
                            Timber.tag("GoogleCredentialHelper\$signIn").e(e)
                            onError(e)
                        }
                    }

                    else -> {
                        val e = Exception("Unexpected type of credential")
                        Timber.tag("GoogleCredentialHelper\$signIn").e(e)
                        onError(e)
                    }
                }
            } catch (_: GetCredentialCancellationException) {
                // Dismissing the picker is not treated as a failure, so no callback runs and the
                // caller hears nothing.
                Timber.d("Google sign in flow cancelled")
            } catch (e: GetCredentialException) {
                // Every other GetCredentialException subtype, such as having no matching
                // credentials, is passed to onError.
                Timber.tag("GoogleCredentialHelper\$signIn").e(e)
                onError(e)
            }
        }
    }

    // Clearing runs asynchronously. A ClearCredentialException is only logged, because the class
    // has no callback for sign-out failures.
    fun signOut() {
        launch {
            try {
                credentialManager.clearCredentialState(ClearCredentialStateRequest())
            } catch (e: ClearCredentialException) {
                Timber.tag("GoogleCredentialHelper\$signOut").e(e)
            }
        }
    }
}
