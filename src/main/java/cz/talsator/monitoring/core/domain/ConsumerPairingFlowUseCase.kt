/*
 * Starts and stops consumer-side pairing for a group through the pairing repository. startPairing
 * stores the callback and then passes it on with the group id. stopPairing sends the stop call to
 * the repository without arguments.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.pairing.PairingConsumerCallback
import cz.talsator.monitoring.core.repositories.pairing.PairingRepositoryApi

class ConsumerPairingFlowUseCase(
    private val pairingRepository: PairingRepositoryApi
) {

    private var consumerCallback: PairingConsumerCallback? = null

    fun startPairing(groupId: String, consumerCallback: PairingConsumerCallback) {
        this.consumerCallback = consumerCallback
        pairingRepository.startPairingAsConsumer(groupId, consumerCallback)
    }

    fun stopPairing() {
        pairingRepository.stopPairingAsConsumer()
    }
}
