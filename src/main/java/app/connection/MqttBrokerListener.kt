package app.connection

import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import org.webrtc.PeerConnection

/**
 * Events of an MqttBroker: peer data, signalling to send over MQTT, media tracks and peer states.
 */
interface MqttBrokerListener {
    fun onMessageReceived(message: ByteArray, fromDeviceId: String)

    fun onSendRtcMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?)

    /**
     * No peer connection is left open.
     */
    fun onReady()

    fun onPeerRemoved(fromDeviceId: String)

    fun onMediaTracksReceived(mediaTracks: MediaTracks, fromDeviceId: String)

    /**
     * subjectId is the one given to connect, null for a peer that connected to this device.
     */
    fun onPeerConnectionStateChanged(state: PeerConnection.PeerConnectionState, subjectId: String?, fromDeviceId: String)
}
