/*
 * Routes WebRTC signalling over MQTT for a subclass. handleRtcMessage turns an incoming Message
 * into a typed onRtcMessageReceived callback, decoding payloads through the shared MqttClone.
 * publish sends signalling to a peer's topic. setDeviceId has to run before the first getTopic
 * call, because the topic is fixed on its first read.
 */
package cz.talsator.monitoring.messenger.repositories.monitoring

import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.MessageType
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import timber.log.Timber

abstract class BaseMqttMonitoring(private val mqttClone: MqttClone) {
    private var deviceId: String = ""
    /**
     * Evaluated once on first access, so a later setDeviceId does not change a topic already
     * returned.
     */
    private val topicLazy: String by lazy { "rtc/$deviceId" }

    protected fun getTopic(): String = topicLazy

    /**
     * Called with data left null for BYE and for an SDP message with no payload, so
     * implementations must handle that case.
     */
    abstract fun onRtcMessageReceived(fromDeviceId: String,
                                      subtype: RtcSubtype,
                                      data: RtcMessageData? = null
    )

    protected fun handleRtcMessage(
        message: Message
    ) {
        Timber.tag("rtc").d("Rtc message $message arrived.")

        // Subtypes that stringToEnum does not recognise are dropped with no callback or warning.
        val subtype = RtcSubtype.stringToEnum(message.subtype) ?: return

        when (subtype) {
            RtcSubtype.BYE -> {
                onRtcMessageReceived(message.sender, RtcSubtype.BYE)
            }

            RtcSubtype.SDP -> {
                // An SDP message without data is still forwarded, just without a session
                // description.
                if (message.data == null) {
                    onRtcMessageReceived(message.sender, RtcSubtype.SDP)
                    return
                }

                // If decoding yields null, a warning is logged and no callback fires.
                val sessionDescription = mqttClone.decode(message.data, RtcMessageData.SessionDescription::class.java)

                if (sessionDescription != null) {
                    onRtcMessageReceived(message.sender, RtcSubtype.SDP, sessionDescription)
                } else {
                    Timber.w("Session description data is null!")
                }
            }

            RtcSubtype.ADD_ICE,
            RtcSubtype.REMOVE_ICE -> {
                // Both ICE subtypes share one payload shape, and the real subtype is passed on so
                // the subclass can tell them apart. Unlike SDP, a missing data field goes to
                // decode instead of being handled first.
                val iceCandidates = mqttClone.decode(message.data, RtcMessageData.IceCandidates::class.java)

                if (iceCandidates != null) {
                    onRtcMessageReceived(message.sender, subtype, iceCandidates)
                } else {
                    Timber.w("Ice candidates data is null!")
                }
            }
        }
    }

    /**
     * Synchronized on this instance, so publish calls from different threads reach mqttClone one
     * at a time.
     */
    @Synchronized
    protected fun publish(
        toDeviceId: String,
        subtype: RtcSubtype,
        data: RtcMessageData?
    ) {
        Timber.tag("rtc").d("Trying to publish $subtype to $toDeviceId. Data: $data.")

        // Built from the recipient's id, not from this instance's own topic.
        val topic = "rtc/$toDeviceId"
        mqttClone.publish(
            topic, MessageType.RTC, subtype.toString(), data, false, logMessage = false
        )
    }

    protected fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    companion object
}
