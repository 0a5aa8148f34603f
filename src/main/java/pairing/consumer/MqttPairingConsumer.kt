/*
 * Runs the requesting side of pairing over MQTT. startPairing stores the device info and callback,
 * sets the group, attaches the listener and subscribes to the pairing topics. It then publishes a
 * REQUEST carrying the device name, core version and Android platform. The listener passes only
 * response messages to handlePairingResponse, which decodes the answer, publishes RESPONSE_ACK
 * when accepted and reports the outcome to the callback. The listener stays attached after an
 * answer until stopPairing removes it.
 */
package pairing.consumer

import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneCallback
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.PairingRequestData
import cz.talsator.monitoring.messenger.models.PairingResponseData
import cz.talsator.monitoring.messenger.models.PairingSubtype
import cz.talsator.monitoring.messenger.repositories.pairing.BaseMqttPairing
import timber.log.Timber

class MqttPairingConsumer(
    mqttClone: MqttClone,
    private val coreVersion: String
) : BaseMqttPairing(mqttClone), PairingConsumer {

    /**
     * Set only by startPairing; calling handlePairingResponse before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var consumerCallback: ConsumerCallback
    private val mqttClone: MqttClone = mqttClone
    /**
     * Connection and topic changes are ignored, and any message that is not a response is dropped.
     */
    private val mqttListener = object : MqttCloneCallback {
        override fun onConnectionChanged(state: ConnectionState, isLocalClient: Boolean, subjectId: String?) {
        }

        override fun onTopicsChanged(allSubscribedTopics: Set<String>) {
        }

        override fun onMessageArrived(message: Message, topic: String) {
            if (isResponse(message)) {
                Timber.d("Pairing response message arrived: $message")
                handlePairingResponse(message)
            }
        }
    }

    override fun stopPairing() {
        Timber.d("Stop pairing as consumer")
        mqttClone.registerTopics(getPairingTypes())
        mqttClone.removeCallback(mqttListener)
    }

    override fun startPairing(groupId: String, extendedDeviceInfo: ExtendedDeviceInfo, consumerCallback: ConsumerCallback) {
        Timber.d("Start pairing as consumer")
        this.extendedDeviceInfo = extendedDeviceInfo
        this.consumerCallback = consumerCallback

        mqttClone.setGroupId(groupId)
        mqttClone.addCallback(mqttListener)
        mqttClone.subscribe(getPairingTypes())

        consumerCallback.onStarted()

        // Reads the extendedDeviceInfo assigned above, and runs only after the callback has
        // received onStarted.
        requestPairing()
    }

    fun handlePairingResponse(message: Message) {
        Timber.d("Acknowledge pairing $message")
        // A null decode result is reported through onError as a NullPointerException; a rejection
        // publishes nothing back.
        val data: PairingResponseData? = mqttClone.decode(message.data, PairingResponseData::class.java)

        if (data != null) {

            if (data.accepted) {
                // The ack is published before onAccepted, so it goes out even if the callback
                // throws.
                publishPairingMessage(PairingSubtype.RESPONSE_ACK)
                consumerCallback.onAccepted()
            } else {
                consumerCallback.onRejected()
            }
        } else {
            consumerCallback.onError(NullPointerException())
        }
    }

    fun requestPairing() {
        Timber.d("Request pairing")
        val data = PairingRequestData(
            deviceName = extendedDeviceInfo.deviceInfo.name,
            coreVersion = coreVersion,
            platform = Platform.ANDROID
        )

        publishPairingMessage(PairingSubtype.REQUEST, data)
    }
}
