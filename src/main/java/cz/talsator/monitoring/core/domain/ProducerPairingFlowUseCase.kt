/*
 * Forwards the producer side of pairing to the pairing repository. startPairing stores the
 * callback and starts producing for a group, and setAccepted passes on the accept decision.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.pairing.PairingProducerCallback
import cz.talsator.monitoring.core.repositories.pairing.PairingRepositoryApi

class ProducerPairingFlowUseCase(
    private val pairingRepository: PairingRepositoryApi,
) {
    private var producerCallback: PairingProducerCallback? = null

    fun setAccepted(accepted: Boolean) {
        pairingRepository.setPairingAccepted(accepted)
    }

    fun startPairing(
        groupId: String,
        producerCallback: PairingProducerCallback,
    ) {
        this.producerCallback = producerCallback
        pairingRepository.startPairingAsProducer(groupId, producerCallback)
    }

    /**
     * Suspends while the repository stops producer pairing.
     */
    suspend fun waitForPairingEnd() {
        pairingRepository.stopPairingAsProducer()
    }
}
