/*
 * Drives a share screen: on start it asks whether the user is registered and exposes the answer as
 * a ShareState, and it checks an e-mail before creating an invitation for it. Screen progress
 * flows through state, while emailState carries only the validation result. invite calls
 * validateEmail first in the same coroutine and then reads the e-mail state that call just set.
 */
package cz.talsator.monitoring.ui.settings.subAccounts.share

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.CreateInvitationUseCase
import app.domain.CheckUserRegisteredUseCase
import app.extensions.StringFormatter
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM
import values.MutableValue

class ShareVM(
    private val isUserRegisteredUseCase: CheckUserRegisteredUseCase,
    private val createInvitationUseCase: CreateInvitationUseCase,
) : BaseVM() {
    /**
     * Starts as Loading, so observers see a pending state until checkUserState produces a result.
     */
    private val mutableState = MutableValue<ShareState>(ShareState.Loading)
    val state = mutableState as LiveData<ShareState>

    private val mutableEmailState = MutableLiveData<EmailState>()
    val emailState = mutableEmailState as LiveData<EmailState>

    sealed interface ShareState {

        data object Loading : ShareState
        data object Registered : ShareState
        data object NeedRegister : ShareState
        data object RegistrationSuccess : ShareState
        data object RegistrationError : ShareState
        data object GrantAccessSuccess : ShareState
        data object NavigateToList : ShareState

        data object NoInternetError : ShareState

        // Keeps the failure so the screen can show its cause, while a NoInternetException goes to
        // NoInternetError instead.
        @JvmInline
        value class GrantAccessError(val exception: Throwable) : ShareState
    }

    private object PasswordState {
        data object Valid
    }

    sealed interface EmailState {
        data object Valid : EmailState
        data object WrongFormat : EmailState
        data object EmptyEmail : EmailState
    }

    fun checkUserState() {
        launch {
            // True maps to Registered, false to NeedRegister. A failure maps to an error state.
            isUserRegisteredUseCase.execute().onSuccess {
                mutableState.value = if (it) {
                    ShareState.Registered
                } else {
                    ShareState.NeedRegister
                }
            }.onFailure {
                mutableState.value = if (it is NoInternetException) ShareState.NoInternetError else ShareState.RegistrationError
            }
        }
    }

    /**
     * Puts state back to its initial Loading value, which clears a result such as
     * GrantAccessSuccess.
     */
    fun resetState() {
        mutableState.value = ShareState.Loading
    }

    /**
     * Validates the e-mail and, if it is valid, creates an invitation for it.
     **/
    fun invite(email: String) {
        launch {
            validateEmail(email)
            // validateEmail sets the value synchronously, so this check sees the result for this
            // e-mail; EmptyEmail or WrongFormat end the call here without touching state.
            if (mutableEmailState.value != EmailState.Valid) return@launch
            // Set before the request, so the screen shows progress while the invitation is
            // created.
            mutableState.value = ShareState.Loading
            createInvitationUseCase.execute(CreateInvitationUseCase.InvitationInput(email)).onSuccess {
                mutableState.value = ShareState.GrantAccessSuccess
            }.onFailure {
                mutableState.value = if (it is NoInternetException) ShareState.NoInternetError else ShareState.GrantAccessError(it)
            }
        }
    }

    /**
     * Blank input, including whitespace only, is caught before the format check; for example, "  "
     * gives EmptyEmail, not WrongFormat.
     */
    fun validateEmail(email: String) {
        if (email.isBlank()) {
            mutableEmailState.value = EmailState.EmptyEmail
        } else if (!StringFormatter.isValidEmail(email)) {
            mutableEmailState.value = EmailState.WrongFormat
        } else {
            mutableEmailState.value = EmailState.Valid
        }
    }

    /**
     * Each start runs a new registration check.
     */
    fun onStart() {
        checkUserState()
    }

    fun navigateToList() {
        // A stored state value, not a one-shot event, so it stays until resetState or another call
        // replaces it.
        mutableState.value = ShareState.NavigateToList
    }
}
