/*
 * Drives the producer side of device pairing and exposes each step as a ProducerPairingState
 * through LiveData. runProducerFlow requests a pairing code, stores the returned user and code,
 * and then starts the pairing producer with pairingCallback. When a device is found, the callback
 * records its id and asks for confirmation. acceptPairing passes the user's choice to the
 * producer, and onCompleted updates the user and reports whether an annual subscription exists. A
 * forbidden-access failure triggers a passive logout followed by a full restart, and onCleared
 * stops the producer.
 */
package cz.talsator.monitoring.ui.pairing.fragments.producer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.exceptions.PairingCodeForbiddenAccessException
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.ui.BaseVM
import app.domain.DeleteDeviceUseCase
import app.domain.HasAnnualSubscriptionUseCase
import app.domain.LogoutPassiveUseCase
import app.domain.PairingProducer
import app.domain.ProducePairingCodeUseCase
import app.domain.UpdateUserUseCase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import app.pairing.ProducerCallback

class ProducerVM(
    private val producePairingCode: ProducePairingCodeUseCase,
    private val producerPairingFlow: PairingProducer,
    private val deleteDevice: DeleteDeviceUseCase,
    private val updateUser: UpdateUserUseCase,
    private val logOut: LogoutPassiveUseCase,
    private val hasAnnualSubscription: HasAnnualSubscriptionUseCase,
) : BaseVM() {

    /**
     * Written only inside this class; observers get the read-only view below.
     */
    private val mutablePairingState = MutableLiveData<ProducerPairingState>()
    val pairingState: LiveData<ProducerPairingState> = mutablePairingState
    /**
     * Set by onDeviceFound and read by acceptPairing when a pairing is declined, so it identifies
     * the device to delete.
     */
    private var pairingDeviceId = ""
    /**
     * Assigned in runProducerFlow before startProducer, so onCompleted can rely on it; reading it
     * before any code is produced throws UninitializedPropertyAccessException.
     */
    private lateinit var user: User

    var pairingCode = ""

    private val pairingCallback = object : ProducerCallback {
        override fun onDeviceFound(deviceId: String, deviceName: String) {
            Logging.logFlow("ProducerVM\$confirmPairing", "Confirm pairing, id: $deviceId, deviceName: $deviceName", "pairing")
            pairingDeviceId = deviceId
            // postValue, unlike the direct value assignments elsewhere, may be called from any
            // thread and delivers the state on the main thread.
            mutablePairingState.postValue(ProducerPairingState.PairingRequest(deviceName))
        }

        override fun onCompleted() {
            launch {
                updateUser.execute(user)
                // Receives the launched coroutine's scope; its result is carried in
                // PairingFinished.
                val purchasedAnnual = hasAnnualSubscription.execute(this)
                Logging.logFlow("ProducerVM\$pairingFinished", "Pairing finished, user: $user, annual purchase: $purchasedAnnual", "pairing")
                mutablePairingState.value = ProducerPairingState.PairingFinished(purchasedAnnual)
            }
        }
    }

    private suspend fun logOutUser() {
        Logging.logFlow("ProducerVM\$logOutUser", "Pairing code forbidden access error", "passive logout")
        // After a successful passive logout the whole flow restarts and requests a new code; if
        // logout fails, the state becomes Error.
        logOut.execute().onSuccess {
            // Restarts from CreatingCode, so a code is requested again with the new session.
            runProducerFlow()
        }.onFailure {
            mutablePairingState.value = ProducerPairingState.Error(it)
        }
    }

    /**
     *  End points:
     *  - PairingCodeForbiddenAccessException
     *  - NoInternetException
     *  - Success
     * */
    fun runProducerFlow() {
        launch {
            mutablePairingState.value = ProducerPairingState.CreatingCode
            // Success ends with the producer running; failure ends in one of the three cases
            // below.
            producePairingCode.execute().onSuccess {
                user = it.user
                pairingCode = it.pairingCode
                mutablePairingState.value = ProducerPairingState.CodeCreated(pairingCode)
                Logging.logFlow("ProducerVM\$runProducerFlow", "Pairing code produced: $pairingCode, user: $user", "pairing")
                // Started last, so every callback sees user and pairingCode already set.
                producerPairingFlow.startProducer(user.groupId, pairingCallback)
            }.onFailure {
                Logging.logFlow("ProducerVM\$runProducerFlow", "Pairing code producing error: $it", "pairing")
                when (it) {
                    is PairingCodeForbiddenAccessException -> logOutUser()
                    is NoInternetException -> mutablePairingState.value = ProducerPairingState.NoInternet
                    else -> mutablePairingState.value = ProducerPairingState.Error(it)
                }
            }
        }
    }

    override fun onCleared() {
        // The NonCancellable context and ATOMIC start let stopProducer begin and finish even if
        // the scope is cancelled right afterwards, because super.onCleared follows immediately.
        launch(NonCancellable, start = CoroutineStart.ATOMIC) {
            Logging.logFlow("ProducerVM\$onCleared", "Stop pairing", "pairing")
            producerPairingFlow.stopProducer()
        }
        super.onCleared()
    }

    fun acceptPairing(accepted: Boolean) {
        launch {
            // Shown before the choice is sent to the producer. On acceptance the state stays here
            // until onCompleted posts PairingFinished.
            mutablePairingState.value = ProducerPairingState.ConfirmingPairing
            producerPairingFlow.setAccepted(accepted)
            if (accepted) {
                Logging.logFlow("ProducerVM\$acceptPairing", "Pairing code accepted", "pairing")
            } else {
                // Uses the id stored by onDeviceFound before PairingDeclined is published.
                deleteDevice.execute(pairingDeviceId)
                mutablePairingState.value = ProducerPairingState.PairingDeclined
                Logging.logFlow("ProducerVM\$acceptPairing", "Pairing code declined", "pairing")
            }
        }
    }

    /**
     * Each value class wraps exactly one payload, for example CodeCreated carries the code that is
     * shown to the user.
     */
    sealed interface ProducerPairingState {
        data object CreatingCode : ProducerPairingState
        @JvmInline
        value class CodeCreated(val code: String) : ProducerPairingState
        @JvmInline
        value class PairingRequest(val deviceName: String) : ProducerPairingState
        data object ConfirmingPairing : ProducerPairingState
        data object PairingReady : ProducerPairingState
        data object PairingDeclined : ProducerPairingState
        @JvmInline
        value class PairingFinished(val purchasedAnnual: Boolean) : ProducerPairingState
        data object NoInternet : ProducerPairingState
        @JvmInline
        value class Error(val exception: Throwable) : ProducerPairingState
    }
}
