/*
 * Drives the splash screen by running domain use cases and publishing their results through
 * LiveData for the activity to observe. The anonymous registration and initial-state flows each
 * post Loading to initialAppState and then post a result or an error state. verifyEmail also posts
 * Loading, then fires emailVerified. appUpdateChecked reports that the update check finished,
 * whatever its result. NoInternetException becomes NoInternetError, and any other throwable is
 * wrapped in Error.
 */
package cz.talsator.monitoring.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.AppUpdateUseCase
import app.domain.IncQuestionnaireAppStartUseCase
import app.domain.InitialAppStateUseCase
import app.domain.RegisterAnonymousUseCase
import app.domain.VerifyEmailUseCase
import notification.ScheduleWelcomeNotificationsUseCase
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM
import timber.log.Timber

class SplashActivityVM(
    private val initialApp: InitialAppStateUseCase,
    private val incAppStart: IncQuestionnaireAppStartUseCase,
    private val appUpdate: AppUpdateUseCase,
    private val registerAnonymousUser: RegisterAnonymousUseCase,
    private val scheduleWelcomeNotifications: ScheduleWelcomeNotificationsUseCase,
    private val verifyEmailUseCase: VerifyEmailUseCase
) : BaseVM() {

    /**
     * The states the splash screen can show. Paired, Pairing and Tutorial come one-to-one from the
     * initial-state use case, and RegisteredAnonymousUser comes only from registerAnonymousUser.
     */
    sealed interface InitialAppState {

        data object Loading : InitialAppState

        data object NoInternetError : InitialAppState

        @JvmInline
        value class Error(val exception: Throwable) : InitialAppState

        data object Paired : InitialAppState

        data object Pairing : InitialAppState

        data object Tutorial : InitialAppState

        data object RegisteredAnonymousUser : InitialAppState
    }

    /**
     * Exposed read-only through initialAppState, so only this view model can change the state.
     */
    private val mutableInitialAppState = MutableLiveData<InitialAppState>()
    val initialAppState: LiveData<InitialAppState> = mutableInitialAppState

    /**
     * Holds Unit, so observers react to the emission itself rather than to a value.
     */
    private val mutableAppUpdateChecked = MutableLiveData<Unit>()
    val appUpdateChecked: LiveData<Unit> = mutableAppUpdateChecked

    private val emailVerifiedEvent = SingleLiveEvent<Unit>()
    val emailVerified: LiveData<Unit> = emailVerifiedEvent

    fun registerAnonymousUser() {
        launch {
            mutableInitialAppState.value = InitialAppState.Loading
            registerAnonymousUser.execute().onSuccess {
                Timber.d("Registered anonymous user")
                mutableInitialAppState.value = InitialAppState.RegisteredAnonymousUser
            }.onFailure {
                mutableInitialAppState.value = when (it) {
                    is NoInternetException -> InitialAppState.NoInternetError
                    else -> InitialAppState.Error(it)
                }
            }
        }
    }

    fun verifyEmail(token: String) {
        launch {
            mutableInitialAppState.value = InitialAppState.Loading
            // The verification result is not used; the event is sent either way
            verifyEmailUseCase.execute(token)
            emailVerifiedEvent.value = Unit
        }
    }

    fun checkAppUpdate() {
        launch {
            // A failed update check is only logged, and the completion signal below is still sent,
            // so observers learn that the check ended either way.
            appUpdate.execute().onFailure {
                Timber.tag("SplashActivityVM\$checkAppUpdate").e(it)
            }
            mutableAppUpdateChecked.value = Unit
        }
    }

    fun checkInitialAppState() {
        launch {
            // The app start is counted before Loading is posted, and its return value is not used.
            incAppStart.execute()
            mutableInitialAppState.value = InitialAppState.Loading
            initialApp.execute().onSuccess {
                Timber.d("Initial state: ${it}")
                // Welcome/checkout reminders for a user without a subscription (the use case checks it)
                scheduleWelcomeNotifications.execute()
                // The when is exhaustive over the use case's enum, so a new InitialState value
                // will not compile here until it is mapped.
                mutableInitialAppState.value = when (it) {
                    InitialAppStateUseCase.InitialState.TUTORIAL -> InitialAppState.Tutorial
                    InitialAppStateUseCase.InitialState.PAIRING -> InitialAppState.Pairing
                    InitialAppStateUseCase.InitialState.PAIRED -> InitialAppState.Paired
                }
            }.onFailure {
                Timber.tag("SplashActivityVM\$checkInitialAppState").e(it)
                mutableInitialAppState.value = if (it is NoInternetException) {
                    InitialAppState.NoInternetError
                } else {
                    InitialAppState.Error(it)
                }
            }
        }
    }
}
