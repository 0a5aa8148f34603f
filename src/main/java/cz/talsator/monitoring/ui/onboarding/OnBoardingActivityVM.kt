/*
 * Runs the two steps the onboarding screen drives and reports them through LiveData.
 * finishOnBoarding runs the done use case and then emits doneEvent. registerAnonymousUser
 * publishes Loading, followed by Success, NoInternet or Error. The screen calls finishOnBoarding
 * first and starts registration when doneEvent arrives.
 */
package cz.talsator.monitoring.ui.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM
import app.domain.OnBoardingDoneUseCase
import app.domain.RegisterAnonymousUseCase
import kotlin.jvm.JvmInline
import timber.log.Timber

class OnBoardingActivityVM(
    private val onBoardingDone: OnBoardingDoneUseCase,
    private val registerAnonymousUser: RegisterAnonymousUseCase,
) : BaseVM() {

    /**
     * Error wraps the failure so the screen can log it. The other three are data objects, so
     * equality checks against them work.
     */
    sealed interface AnonymousUserState {
        data object Loading : AnonymousUserState
        data object Success : AnonymousUserState
        data object NoInternet : AnonymousUserState
        @JvmInline
        value class Error(val exception: Throwable) : AnonymousUserState
    }

    private val mutableDoneEvent = MutableLiveData<Unit>()
    val doneEvent: LiveData<Unit> = mutableDoneEvent

    private val mutableAnonymousUserState = MutableLiveData<AnonymousUserState>()
    val anonymousUserState: LiveData<AnonymousUserState> = mutableAnonymousUserState

    /**
     * doneEvent is only set after execute returns, so registration never starts before the done
     * use case has completed.
     */
    fun finishOnBoarding() {
        launch {
            onBoardingDone.execute()
            mutableDoneEvent.value = Unit
        }
    }

    fun registerAnonymousUser() {
        launch {
            // Loading is published first so the screen shows its overlay while the request runs.
            mutableAnonymousUserState.value = AnonymousUserState.Loading

            // This names the constructor's use case, not this function. A NoInternetException
            // becomes NoInternet, which the screen answers with a retry dialog, and any other
            // failure becomes Error carrying the exception.
            registerAnonymousUser.execute()
                .onSuccess {
                    Timber.d("Registered anonymous user")
                    mutableAnonymousUserState.value = AnonymousUserState.Success
                }.onFailure { exception ->
                    mutableAnonymousUserState.value = if (exception is NoInternetException) AnonymousUserState.NoInternet else AnonymousUserState.Error(exception)
                }
        }
    }
}
