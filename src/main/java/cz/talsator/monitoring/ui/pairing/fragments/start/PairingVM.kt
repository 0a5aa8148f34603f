package cz.talsator.monitoring.ui.pairing.fragments.start

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM
import app.domain.RegisterAnonymousUseCase
import timber.log.Timber

class PairingVM(
    private val registerAnonymousUser: RegisterAnonymousUseCase,
) : BaseVM() {

    /**
     * There is no initial value, so observers get nothing until skipPairing runs. After that, the
     * latest state stays held for any new observer.
     */
    private val pairingStateMutable: MutableLiveData<PairingState> = MutableLiveData()
    val pairingState: LiveData<PairingState> = pairingStateMutable

    /**
     * Shows Loading, then registers an anonymous user. Success passes the flag on, and failure
     * becomes NoInternet or Error.
     */
    fun skipPairing(continueToBabyTracker: Boolean) {
        launch {
            // Assigning value, not postValue, means this coroutine must run on the main thread.
            pairingStateMutable.value = PairingState.Loading
            registerAnonymousUser.execute()
                .onSuccess {
                    Timber.d("Registered anonymous user")
                    pairingStateMutable.value = PairingState.PairingSkipped(continueToBabyTracker)
                }
                .onFailure { exception ->
                    pairingStateMutable.value = when (exception) {
                        is NoInternetException -> PairingState.NoInternet
                        else -> PairingState.Error(exception)
                    }
                }
        }
    }

    sealed interface PairingState {
        /**
         * Value classes held as the sealed interface type are boxed, so type checks in the
         * fragment still match.
         */
        @JvmInline
        value class PairingSkipped(val continueToBabyTracker: Boolean) : PairingState

        @JvmInline
        value class Error(val exception: Throwable) : PairingState

        data object NoInternet : PairingState

        data object Loading : PairingState
    }
}
