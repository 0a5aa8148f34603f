package app.connection

import cz.talsator.monitoring.core.repositories.monitoring.mappers.toIceServers
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toMessageData
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toWebRtcData
import cz.talsator.monitoring.core.repositories.monitoring.webrtc.WebrtcMonitoringRepositoryApi
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import kotlinx.coroutines.CoroutineScope
import org.webrtc.PeerConnection
import timber.log.Timber
import webrtc.manager.PeerConnectionListener
import webrtc.manager.PeerConnectionManager

/**
 * The peer connections of this device: RTC messages from MQTT go into a PeerConnectionManager, its
 * signalling and events go out through the listener, and playback bytes go to a peer's data channel.
 */
class MqttBroker(
    localDeviceId: String,
    serversSettings: ServersSettings,
    coroutineScope: CoroutineScope,
) : WebrtcMonitoringRepositoryApi {

    private var listener: MqttBrokerListener? = null

    /**
     * The subject each peer device was connected for; peers that connected to this device have none.
     */
    private val subjectByDeviceId = mutableMapOf<String, String>()

    private val peerConnectionListener = object : PeerConnectionListener {
        override fun onSignalingMessage(manager: PeerConnectionManager, subtype: RtcSubtype, data: cz.talsator.monitoring.webrtc.models.RtcMessageData?, toDeviceId: String) {
            listener?.onSendRtcMessage(toDeviceId, subtype, data?.toMessageData())
        }

        override fun onConnectionStateChanged(manager: PeerConnectionManager, state: PeerConnection.PeerConnectionState?, fromDeviceId: String) {
            Timber.tag("rtc").d("Peer $fromDeviceId connection state: $state")
            listener?.onPeerConnectionStateChanged(state ?: return, subjectByDeviceId[fromDeviceId], fromDeviceId)
        }

        override fun onPeerDisconnected(manager: PeerConnectionManager, fromDeviceId: String) {
            listener?.onPeerRemoved(fromDeviceId)
        }

        override fun onAllConnectionsClosed(manager: PeerConnectionManager) {
            Timber.tag("rtc").d("All peer connections closed")
            listener?.onReady()
        }

        override fun onDataReceived(message: ByteArray, fromDeviceId: String) {
            listener?.onMessageReceived(message, fromDeviceId)
        }

        override fun onMediaTracksCreated(manager: PeerConnectionManager, mediaTracks: MediaTracks, fromDeviceId: String) {
            listener?.onMediaTracksReceived(mediaTracks, fromDeviceId)
        }
    }

    private val peerConnectionManager = PeerConnectionManager(
        localDeviceId,
        serversSettings.toIceServers(),
        peerConnectionListener,
        coroutineScope,
    )

    fun setListener(listener: MqttBrokerListener?) {
        this.listener = listener
    }

    fun onRtcMessageReceived(fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
        peerConnectionManager.handleMessage(fromDeviceId, subtype, data?.toWebRtcData())
    }

    fun getMediaTracks(deviceId: String): MediaTracks? =
        peerConnectionManager.getPeerConnection(deviceId)?.getMediaTracks()

    override fun sendMessage(deviceId: String, message: ByteArray) {
        peerConnectionManager.getPeerConnection(deviceId)?.sendData(message)
    }

    /**
     * Offers a connection to the device watched as subjectId.
     */
    fun connect(subjectId: String, slaveId: String) {
        subjectByDeviceId[slaveId] = subjectId
        peerConnectionManager.connectToDevice(slaveId)
    }

    /**
     * Closes the connection to the device of subjectId, if there is one.
     */
    fun disconnect(subjectId: String) {
        val deviceId = subjectByDeviceId.entries.firstOrNull { it.value == subjectId }?.key ?: return
        subjectByDeviceId.remove(deviceId)
        peerConnectionManager.stop(deviceId)
    }

    fun clear() {
        subjectByDeviceId.clear()
        peerConnectionManager.stopAllPeerConnections()
    }

    fun release() {
        peerConnectionManager.detach()
        listener = null
    }
}
