/*
 * Pairing contract: get or redeem a pairing code over the network, then run a producer or consumer
 * session in a group and stop it, with the producer able to answer a request.
 */
package app.pairing

import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.network.models.Pairing

interface PairingRepository {

	suspend fun consumePairingCode(extendedDeviceInfo: ExtendedDeviceInfo, pairingCode: String): Result<Pairing>

	suspend fun producePairingCode(extendedDeviceInfo: ExtendedDeviceInfo): Result<Pairing>

	fun setPairingAccepted(accepted: Boolean)

	fun startPairingAsConsumer(groupId: String, consumerCallback: ConsumerCallback)

	fun startPairingAsProducer(groupId: String, producerCallback: ProducerCallback)

	fun stopPairingAsConsumer()

	suspend fun stopPairingAsProducer()
}
