/*
 * Starts and stops observing pairing as a consumer for a group, delegating both steps to the
 * pairing repository.
 */
package app.domain

import app.pairing.ConsumerCallback
import app.pairing.PairingRepository

class PairingObservationUseCase(private val pairingRepository: PairingRepository) {
    private lateinit var consumerCallback: ConsumerCallback

    fun startPairingObservation(
        groupId: String,
        consumerCallback: ConsumerCallback
    ) {
        this.consumerCallback = consumerCallback
        // The caller's callback is handed to the repository together with the group id.
        pairingRepository.startPairingAsConsumer(groupId, consumerCallback)
    }

    fun stopPairingObservation() {
        pairingRepository.stopPairingAsConsumer()
    }
}
