/*
 * Checks a password pair and runs the invitation acceptance use case, publishing both results as
 * read-only LiveData backed by private mutable fields. acceptInvitation reads the last published
 * password state as its gate, so validatePasswords must have produced Valid first.
 */
package cz.talsator.monitoring.ui.pairing.fragments.subAccount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.monitoring.ui.settings.account.AccountVM
import app.domain.AcceptInvitationUseCase

class SubAccountPasswordVM(private val acceptInvitation: AcceptInvitationUseCase) :
    BaseVM() {

    private val _passwordState: MutableLiveData<AccountVM.PasswordState> = MutableLiveData()
    val passwordState: LiveData<AccountVM.PasswordState> = _passwordState

    private val _acceptInvitationState: MutableLiveData<AcceptInvitationState> = MutableLiveData()
    val acceptInvitationState: LiveData<AcceptInvitationState> = _acceptInvitationState

    fun validatePasswords(password: String, confirmPassword: String? = null) {
        // Length is checked before the match, so password "abc" with confirmation "xyz" gives
        // TooShort; lengths 8 to 50 inclusive pass, and a null confirmation skips the match check.
        _passwordState.value = when {
            password.length < MIN_PASSWORD_LENGTH -> AccountVM.PasswordState.TooShort
            password.length > MAX_PASSWORD_LENGTH -> AccountVM.PasswordState.TooLong
            confirmPassword != null && password != confirmPassword -> AccountVM.PasswordState.NotMatch
            else -> AccountVM.PasswordState.Valid
        }
    }

    fun acceptInvitation(invitationId: String, password: String) {
        // Before any validation the state is null, which also returns here.
        if (_passwordState.value != AccountVM.PasswordState.Valid) return
        launch {
            _acceptInvitationState.value = AcceptInvitationState.Loading
            val result = acceptInvitation.execute(
                AcceptInvitationUseCase.AcceptInvitationInput(
                    invitationId = invitationId,
                    password = password
                )
            )
            result.onSuccess {
                _acceptInvitationState.value = AcceptInvitationState.InvitationAccepted
            }

            // Only NoInternetException gets its own state; any other failure keeps its throwable
            // in GeneralError.
            result.onFailure {
                _acceptInvitationState.value = if (it is NoInternetException) {
                    AcceptInvitationState.NoInternetError
                } else {
                    AcceptInvitationState.GeneralError(it)
                }
            }
        }
    }

    sealed interface AcceptInvitationState {
        data object Loading : AcceptInvitationState
        data object InvitationAccepted : AcceptInvitationState
        data object NoInternetError : AcceptInvitationState

        @JvmInline
        value class GeneralError(val exception: Throwable) : AcceptInvitationState
    }

    companion object {
        /**
         * The fragment also uses these bounds as the numbers in its length error messages.
         */
        const val MIN_PASSWORD_LENGTH = 8
        const val MAX_PASSWORD_LENGTH = 50
    }
}
