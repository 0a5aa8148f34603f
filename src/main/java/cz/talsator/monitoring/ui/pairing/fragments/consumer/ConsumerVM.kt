/*
 * Runs the consumer side of pairing: it consumes a pairing code, keeps the returned user, starts
 * observing pairing for that user's group, and turns each result or callback event into a state on
 * the observable `state`. The user must be stored before observation starts, because the started
 * callback reads it. Clearing the model stops the observation.
 */
package cz.talsator.monitoring.ui.pairing.fragments.consumer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.ConsumePairingCodeUseCase
import app.domain.PairingObservationUseCase
import app.domain.UpdateUserUseCase
import app.pairing.ConsumerCallback
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.exceptions.PairingCodeNotFoundException
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.ui.BaseVM
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable

class ConsumerVM(
    private val consumePairingCode: ConsumePairingCodeUseCase,
    private val consumerPairingFlow: PairingObservationUseCase,
    private val updateUser: UpdateUserUseCase,
) : BaseVM() {
    /**
     * Assigned only after a code is consumed successfully, and observation starts only after that,
     * so `onStarted` never sees it uninitialized.
     */
    private lateinit var user: User

    private val mutableState = MutableLiveData<ConsumerPairingState>()
    val state: LiveData<ConsumerPairingState> = mutableState

    private val pairingConsumerCallback = object : ConsumerCallback {
        override fun onError(exception: Exception) {
            Logging.logFlow("ConsumerVM\$error", "Pairing error: $exception", "pairing")
            // Unlike the other callbacks, this sets the value directly, so it relies on being
            // called on the main thread, which `setValue` requires.
            mutableState.value = ConsumerPairingState.Error(exception)
        }

        override fun onCompleted() {
            launch {
                Logging.logFlow("ConsumerVM\$pairingDeclined", "Pairing declined", "pairing")
                mutableState.value = ConsumerPairingState.PairingDeclined
            }
        }

        override fun onStarted() {
            launch {
                Logging.logFlow("ConsumerVM\$pairingAcknowledged", "Pairing acknowledged, user: $user", "pairing")
                // The user is persisted before `PairingFinished` is published, so observers see
                // finished only after the update call returns.
                updateUser.execute(user)
                mutableState.value = ConsumerPairingState.PairingFinished
            }
        }
    }

    fun runConsumerFlow(pairingCode: String) {
        launch {
            mutableState.value = ConsumerPairingState.Loading
            val result = consumePairingCode.execute(pairingCode)
            // A `Result` is either success or failure, so exactly one of this block and the
            // `exceptionOrNull` block below runs.
            if (result.isSuccess) {
                result.getOrThrow().let {
                    user = it.user
                    Logging.logFlow("ConsumerVM\$runConsumerFlow", "Pairing code consumed: $pairingCode, user: $user", "pairing")
                    consumerPairingFlow.startPairingObservation(user.groupId, pairingConsumerCallback)
                }
            }
            result.exceptionOrNull()?.let { exception ->
                Logging.logFlow("ConsumerVM\$runConsumerFlow", "Pairing code: $pairingCode consuming error: $exception", "pairing")
                // For example, a `PairingCodeNotFoundException` becomes `CodeNotFound`, and any
                // other exception type is wrapped in `Error`.
                mutableState.value = when (exception) {
                    is NoInternetException -> ConsumerPairingState.NoInternet
                    is PairingCodeNotFoundException -> ConsumerPairingState.CodeNotFound
                    else -> ConsumerPairingState.Error(exception)
                }
            }
        }
    }

    override fun onCleared() {
        // `ATOMIC` starts the coroutine even if the scope is already cancelled, and
        // `NonCancellable` lets the stop call run to completion while the model is torn down.
        launch(NonCancellable, start = CoroutineStart.ATOMIC) {
            Logging.logFlow("ConsumerVM\$onCleared", "Stop pairing", "pairing")
            consumerPairingFlow.stopPairingObservation()
        }
        super.onCleared()
    }

    sealed interface ConsumerPairingState {
        data object Loading : ConsumerPairingState
        @JvmInline
        value class Error(val exception: Throwable) : ConsumerPairingState
        data object PairingDeclined : ConsumerPairingState
        data object PairingFinished : ConsumerPairingState
        data object NoInternet : ConsumerPairingState
        data object CodeNotFound : ConsumerPairingState
    }
}
