/*
 * Drives the sub-account settings screen through one LiveData of sealed states. checkUserState
 * picks between showing the list and navigating to sharing. deleteAccount removes either a pending
 * invitation or an accepted sub-account, then refetches the list. Each path runs inside launch and
 * ends by writing a single state for the screen to observe.
 */
package cz.talsator.monitoring.ui.settings.subAccounts.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.models.SubAccount
import cz.talsator.monitoring.ui.BaseVM
import livedata.InitializedLiveData
import app.domain.DeleteInvitationUseCase
import app.domain.DeleteSubAccountUseCase
import app.domain.GetSubAccountsUseCase
import app.domain.CheckUserRegisteredUseCase

class SubAccountsVM(
    private val isUserRegisteredUseCase: CheckUserRegisteredUseCase,
    private val getSubAccountsUseCase: GetSubAccountsUseCase,
    private val deleteInvitationUseCase: DeleteInvitationUseCase,
    private val deleteSubAccountUseCase: DeleteSubAccountUseCase
) : BaseVM() {

    /**
     * ListLoaded and AccessRemovalError are inline value classes, each wrapping its one payload.
     */
    sealed interface SubAccountsState {
        data object Loading : SubAccountsState
        @JvmInline
        value class ListLoaded(val list: List<SubAccount>) : SubAccountsState
        data object NavigateToShare : SubAccountsState
        data object NoInternetError : SubAccountsState
        @JvmInline
        value class AccessRemovalError(val exception: Throwable) : SubAccountsState
    }

    /**
     * Starts as Loading so observers have a value before checkUserState finishes. A failed
     * registration check replaces it with NoInternetError.
     */
    private val mutableState: MutableLiveData<SubAccountsState> =
        InitializedLiveData<SubAccountsState>(SubAccountsState.Loading)
    val state: LiveData<SubAccountsState> = mutableState

    /**
     * Shows the sub-account list, or navigates to sharing when the user is not registered
     * or has no sub-accounts yet.
     */
    fun checkUserState() {
        launch {
            isUserRegisteredUseCase.execute().onSuccess { isUserRegistered ->
                if (!isUserRegistered) {
                    mutableState.value = SubAccountsState.NavigateToShare
                } else {
                    // A Result holds either a value or an exception, so at most one of the two let
                    // blocks below writes the state.
                    getSubAccountsUseCase.execute().run {
                        getOrNull()?.let { response ->
                            mutableState.value = if (response.isNotEmpty()) {
                                SubAccountsState.ListLoaded(response)
                            } else {
                                SubAccountsState.NavigateToShare
                            }
                        }
                        exceptionOrNull()?.let {
                            mutableState.value = SubAccountsState.NoInternetError
                        }
                    }
                }
            }.onFailure {
                mutableState.value = SubAccountsState.NoInternetError
            }
        }
    }

    fun deleteAccount(subAccount: SubAccount) {
        launch {
            // Loading is written before the request so the screen shows progress; it stays until a
            // reload or an error replaces it.
            mutableState.value = SubAccountsState.Loading
            // The Boolean when is exhaustive. An unaccepted invitation is deleted by uuid, an
            // accepted sub-account by email, and both branches yield the Result handled by run
            // below.
            when (subAccount.invitationAccepted) {
                false -> {
                    deleteInvitationUseCase.execute(
                        DeleteInvitationUseCase.DeleteInvitationInput(
                            subAccount.uuid
                        )
                    )
                }
                true -> {
                    deleteSubAccountUseCase.execute(
                        DeleteSubAccountUseCase.Input(subAccount.email)
                    )
                }
            }.run {
                // On success the state stays Loading until reloadSubAccounts, in its own launch,
                // writes the refreshed list.
                if (this.isSuccess) {
                    reloadSubAccounts()
                }
                exceptionOrNull()?.let {
                    // Only NoInternetException maps to NoInternetError; any other failure is
                    // passed on inside AccessRemovalError.
                    mutableState.value = if (it is NoInternetException) {
                        SubAccountsState.NoInternetError
                    } else {
                        SubAccountsState.AccessRemovalError(it)
                    }
                }
            }
        }
    }

    private fun reloadSubAccounts() {
        launch {
            getSubAccountsUseCase.execute().run {
                // Unlike checkUserState, an empty response here becomes ListLoaded with an empty
                // list rather than NavigateToShare.
                getOrNull()?.let { response ->
                    mutableState.value = SubAccountsState.ListLoaded(response)
                }
                exceptionOrNull()?.let {
                    mutableState.value = SubAccountsState.NoInternetError
                }
            }
        }
    }

}
