/*
 * Forwards pairing-as-producer operations to the pairing repository: startProducer begins pairing
 * for a group with a callback, stopProducer ends it, and setAccepted passes on an acceptance flag.
 */
package app.domain

import app.pairing.PairingRepository
import app.pairing.ProducerCallback

class PairingProducer(private val pairingRepository: PairingRepository) {

    /**
     * Holds the latest callback given to startProducer.
     */
    private var producerCallback: ProducerCallback? = null

    fun setAccepted(accepted: Boolean) = pairingRepository.setPairingAccepted(accepted)

    fun startProducer(
        groupId: String,
        producerCallback: ProducerCallback,
    ) {
        this.producerCallback = producerCallback
        pairingRepository.startPairingAsProducer(groupId, producerCallback)
    }

    suspend fun stopProducer() {
        pairingRepository.stopPairingAsProducer()
    }
}
