/*
 * Validates feedback form input and sends it, reporting every outcome through one observable
 * state. The public entry point checks the email and then the message. Only when all checks pass
 * does it hand off to the private sender. The sender posts Sending, runs the use case, then posts
 * success, NoInternet or a wrapped error.
 */
package cz.talsator.monitoring.ui.settings.feedback

import app.domain.SendFeedbackUseCase
import app.extensions.isValidEmail
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.core.models.Feedback
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM

class FeedbackVM(
    private val sendFeedback: SendFeedbackUseCase
) : BaseVM() {

    /**
     * Writable backing holder; state exposes it read-only, so only this view model changes it.
     */
    private val mutableState = MutableLiveData<FeedbackState>()
    val state: LiveData<FeedbackState> = mutableState

    fun sendFeedbackIfInputsValid(email: String, category: String, message: String, appLayerLog: String) {
        launch {
            // The first failing check wins: a blank email with a blank message yields EmptyEmail,
            // not EmptyMessage.
            when {
                email.isBlank() -> mutableState.value = FeedbackState.EmptyEmail
                !email.isValidEmail() -> mutableState.value = FeedbackState.WrongEmailFormat
                message.isBlank() -> mutableState.value = FeedbackState.EmptyMessage
                else -> sendFeedbackNow(email, category, message, appLayerLog)
            }
        }
    }

    private suspend fun sendFeedbackNow(email: String, category: String, message: String, appLayerLog: String) {
        // Posted before the use case runs, so observers can show progress during the call.
        mutableState.value = FeedbackState.Sending
        val feedback = Feedback(email, category, message, "", appLayerLog)
        sendFeedback.execute(feedback)
            .onSuccess {
                mutableState.value = FeedbackState.SuccessfullySent
            }
            .onFailure {
                // Only NoInternetException gets its own state; any other failure is carried inside
                // FeedbackError.
                mutableState.value = if (it is NoInternetException) {
                    FeedbackState.NoInternet
                } else {
                    FeedbackState.FeedbackError(it)
                }
            }
    }

    sealed interface FeedbackState {
        data object Sending : FeedbackState

        @JvmInline
        value class FeedbackError(val exception: Throwable) : FeedbackState {
            /**
             * Overrides the default toString so the exception prints as Error(exception=...).
             */
            override fun toString(): String = "Error(exception=$exception)"
        }

        data object EmptyEmail : FeedbackState
        data object EmptyMessage : FeedbackState
        data object WrongEmailFormat : FeedbackState
        data object SuccessfullySent : FeedbackState
        data object NoInternet : FeedbackState
    }
}
