/*
 * Runs the producer side of MQTT device pairing. startPairing stores the device info and callback,
 * sets the group on the shared clone client, registers a listener and subscribes to the pairing
 * topics. Incoming requests and acknowledgements are recognised by the inherited helpers and
 * forwarded to the caller's callback. acceptPairing publishes a response with this device's name,
 * app version and platform. stopPairing removes the subscription and the listener, so startPairing
 * must come first.
 */
package cz.talsator.monitoring.messenger.repositories.pairing.producer

import android.content.Context
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.clone.MqttCloneApi
import cz.talsator.monitoring.messenger.clone.MqttCloneCallback
import cz.talsator.monitoring.messenger.extensions.isAndroidTv
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.PairingRequestData
import cz.talsator.monitoring.messenger.models.PairingResponseData
import cz.talsator.monitoring.messenger.models.PairingSubtype
import cz.talsator.monitoring.messenger.repositories.pairing.BaseMqttPairing
import timber.log.Timber

class MqttPairingProducerImpl constructor(
    applicationContext: Context,
    mqttClone: MqttCloneApi,
    private val coreVersion: String,
) : BaseMqttPairing(mqttClone), MqttPairingProducerApi {

    private val context = applicationContext
    private val mqttClone = mqttClone

    /**
     * Assigned in startPairing before the listener is registered, so message handlers never see it
     * uninitialized; calling the handle methods earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var producerCallback: MqttPairingProducerCallback

    private val mqttCloneCallback = object: MqttCloneCallback {
        override fun onConnectionChanged(
            state: ConnectionState,
            isLocalClient: Boolean,
            subjectId: String?
        ) {
        }

        override fun onTopicsChanged(allSubscribedTopics: Set<String>) {
        }

        // Messages that are neither a pairing request nor an ack are dropped without effect.
        override fun onMessageArrived(message: Message, topic: String) {
            if (isRequest(message)) {
                Timber.d("Pairing request message arrived: $message")
                handlePairingRequest(message)
            } else if (isResponseAck(message)) {
                Timber.tag("MqttPairingProducerImpl")
                    .e("pairing ack")
                Timber.d("Pairing ack message arrived: $message")
                handlePairingAck()
            }
        }

    }

    override fun acceptPairing(accepted: Boolean) {
        Timber.d("Accept pairing: $accepted")
        // A rejection is still sent as a response, with result set to false.
        val platform = if (context.isAndroidTv()) Platform.ANDROIDTV else Platform.ANDROID
        publishPairingMessage(PairingSubtype.RESPONSE, PairingResponseData(
            deviceName = extendedDeviceInfo.deviceInfo.name,
            result = accepted,
            appVersion = coreVersion,
            platform = platform
        ))
    }

    override fun stopPairing() {
        Timber.d("Stop pairing as producer")
        // The stored callback and device info are kept, so a later startPairing simply overwrites
        // them.
        mqttClone.unsubscribe(getPairingTypes())
        mqttClone.removeCallback(mqttCloneCallback)
    }

    override fun startPairing(
        groupId: String,
        extendedDeviceInfo: ExtendedDeviceInfo,
        producerCallback: MqttPairingProducerCallback
    ) {
        Timber.d("Start pairing as producer")
        this.extendedDeviceInfo = extendedDeviceInfo
        this.producerCallback = producerCallback

        // The listener is added before subscribe, so a message delivered right after subscribing
        // already has a handler.
        mqttClone.setGroupId(groupId)
        mqttClone.addCallback(mqttCloneCallback)
        mqttClone.subscribe(getPairingTypes())

        producerCallback.onPairingStarted()
    }

    fun handlePairingRequest(message: Message) {
        Timber.d("Response to pairing request")

        // parse data from general message to real object
        val pairingRequestData = mqttClone.parseData(message.data, PairingRequestData::class.java)

        val id = message.sender
        // If the payload fails to parse or has no name, the name becomes empty. For example, a
        // request without deviceName calls onPairingRequest(sender, "").
        val name = pairingRequestData?.deviceName ?: ""
        producerCallback.onPairingRequest(id, name)
    }

    fun handlePairingAck() {
        return producerCallback.onPairingAcknowledged()
    }
}
