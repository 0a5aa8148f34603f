/*
 * Pairs devices by combining network calls for pairing codes with producer and consumer sessions.
 * Either code call stores the device info and the returned code. The start methods then give that
 * device info to a session and route its events through private listeners into the caller's
 * callback. Stopping as producer also confirms the stored code with the network.
 */
package app.pairing

import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.core.repositories.user.UserRepository
import app.network.MonitoringApi
import pairing.consumer.PairingConsumer
import pairing.consumer.ConsumerCallback as PairingConsumerListener
import pairing.producer.PairingProducer
import pairing.producer.ProducerCallback as PairingProducerListener
import timber.log.Timber

class PairingRepositoryImpl(
	private val network: MonitoringApi,
	private val userRepository: UserRepository,
	private val mqttPairingProducer: PairingProducer,
	private val mqttPairingConsumer: PairingConsumer
) : PairingRepository {

	/**
	 * Set by producePairingCode or consumePairingCode; both start methods read it, so one of those
	 * must run first or the read throws UninitializedPropertyAccessException.
	 */
	private lateinit var extendedDeviceInfo: ExtendedDeviceInfo
	private lateinit var consumerCallback: ConsumerCallback
	private lateinit var producerCallback: ProducerCallback
	/**
	 * Last code returned by either network call; stopPairingAsProducer sends it back for
	 * confirmation.
	 */
	private var currentPairingCode: String = ""

	/**
	 * Acceptance is forwarded as onStarted and rejection as onCompleted, errors pass through, and
	 * the session's own start event is ignored.
	 */
	private val consumerListener = object : PairingConsumerListener {
		override fun onStarted() {
		}

		override fun onAccepted() {
			consumerCallback.onStarted()
		}

		override fun onRejected() {
			consumerCallback.onCompleted()
		}

		override fun onError(exception: Exception) {
			consumerCallback.onError(exception)
		}
	}

	/**
	 * Acknowledgement completes pairing, and an incoming request is reported as a found device
	 * with its id and name.
	 */
	private val producerListener = object : PairingProducerListener {
		override fun onStarted() {
		}

		override fun onAcknowledged() {
			producerCallback.onCompleted()
		}

		override fun onRequestReceived(deviceId: String, deviceName: String) {
			producerCallback.onDeviceFound(deviceId, deviceName)
		}
	}

	override fun setPairingAccepted(accepted: Boolean) {
		mqttPairingProducer.acceptPairing(accepted)
	}

	override fun stopPairingAsConsumer() {
		mqttPairingConsumer.stopPairing()
	}

	override suspend fun stopPairingAsProducer() {
		// The session is stopped before the stored code is confirmed with the network.
		mqttPairingProducer.stopPairing()
		network.confirmPairingCode(currentPairingCode)
	}

	override suspend fun consumePairingCode(extendedDeviceInfo: ExtendedDeviceInfo, pairingCode: String): Result<Pairing> {
		this.extendedDeviceInfo = extendedDeviceInfo

		// A blank device id, such as spaces only, fails at once without any network call.
		return if (extendedDeviceInfo.deviceId.isNotBlank()) {
			// The !! inside mapCatching turns a null body into a failed Result, so only a non-null
			// pairing updates the stored code.
			network.confirmPairing(pairingCode, extendedDeviceInfo.deviceId).mapCatching { it!! }.onSuccess {
				Timber.d("Pairing code: ${it.pairingCode}. User: ${it.user}")
				currentPairingCode = it.pairingCode
			}
		} else {
			Result.failure(Exception("Device id not found"))
		}
	}

	override suspend fun producePairingCode(extendedDeviceInfo: ExtendedDeviceInfo): Result<Pairing> {
		this.extendedDeviceInfo = extendedDeviceInfo

		return if (extendedDeviceInfo.deviceId.isNotBlank()) {

			var userId: String? = null

			// If the user id lookup fails, userId stays null and an empty id is sent rather than
			// aborting.
			userRepository.getUserId().onSuccess {
				userId = it
			}

			// A failure is logged here and still returned to the caller.
			network.requestPairing(extendedDeviceInfo.deviceId, userId.orEmpty()).mapCatching { it!! }.onSuccess {
				val pairing = it
				currentPairingCode = pairing.pairingCode
				Timber.d("Pairing code: ${pairing.pairingCode}. User: ${pairing.user}")
			}.onFailure {
				Timber.tag("PairingRepository\$producePairingCode").e("Failed to generate pairing code due to: $it")
			}
		} else {
			Result.failure(Exception("Device id not found"))
		}
	}

	override fun startPairingAsConsumer(groupId: String, consumerCallback: ConsumerCallback) {
		Timber.d("Start pairing as consumer")

		this.consumerCallback = consumerCallback

		mqttPairingConsumer.startPairing(
			groupId = groupId,
			extendedDeviceInfo = extendedDeviceInfo,
			consumerCallback = consumerListener
		)
	}

	override fun startPairingAsProducer(groupId: String, producerCallback: ProducerCallback) {
		Timber.d("Start pairing as producer")

		this.producerCallback = producerCallback

		mqttPairingProducer.startPairing(
			groupId = groupId,
			extendedDeviceInfo = extendedDeviceInfo,
			producerCallback = producerListener
		)
	}
}
