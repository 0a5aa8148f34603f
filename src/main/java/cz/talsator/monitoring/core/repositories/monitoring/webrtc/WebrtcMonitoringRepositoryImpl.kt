/*
 * Wraps a PeerConnectionManager for the monitoring layer. Messenger-model signaling is mapped to
 * WebRTC-model types on the way in and back on the way out, and peer events are forwarded to one
 * optional callback. The repository records which subject each peer device was connected for, so
 * connecting to the same device under another subject stops the old connection and reconnects. The
 * manager is built lazily with ICE servers mapped from the server settings. After release, events
 * are dropped because the callback is cleared.
 */
package cz.talsator.monitoring.core.repositories.monitoring.webrtc

import cz.talsator.monitoring.core.repositories.monitoring.mappers.toIceServers
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toMessageData
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toMessengerSubtype
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toWebRtcData
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toWebRtcSubtype
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.webrtc.peerConnection.PeerConnectionWrapper
import cz.talsator.monitoring.webrtc.peerConnection.manager.PeerConnectionManager
import cz.talsator.monitoring.webrtc.peerConnection.manager.PeerConnectionManagerCallback

import kotlinx.coroutines.CoroutineScope

import org.webrtc.PeerConnection

import timber.log.Timber

class WebrtcMonitoringRepositoryImpl(
    localDeviceId: String,
    serversSettings: ServersSettings,
    coroutineScope: CoroutineScope,
) : WebrtcMonitoringRepositoryApi {

    /**
     * Set by the owner. Every event goes through a null-checked call, so events that arrive while
     * it is null are dropped.
     */
    var callback: WebrtcMonitoringCallback? = null

    /**
     * Maps a peer device id to the subject id it was connected for. continueConnect and connectTo
     * fill it, disconnect and clear empty it, and connection-state events read it to tag the
     * subject.
     */
    private val subjectByDeviceId = mutableMapOf<String, String>()

    /**
     * lazy lets construction finish first. peerConnectionManagerCallback is declared below, so
     * eager initialization here would pass it while it was still null.
     */
    private val peerConnectionManager by lazy {
        PeerConnectionManager(
            localDeviceId,
            serversSettings.toIceServers(),
            peerConnectionManagerCallback,
            coroutineScope,
        )
    }

    private val peerConnectionManagerCallback = object : PeerConnectionManagerCallback {
        override fun onPeerMessage(message: ByteArray, fromDeviceId: String) {
            callback?.onMessage(message, fromDeviceId)
        }

        override fun onMediaTracksReady(
            peerConnectionManager: PeerConnectionManager,
            mediaTracks: MediaTracks,
            fromDeviceId: String
        ) {
            Timber.tag("rtc").d("WebRTC connection handle media tracks")
            callback?.onMediaTracks(mediaTracks, fromDeviceId)
        }

        override fun onSignalingMessage(
            peerConnectionManager: PeerConnectionManager,
            subtype: RtcSubtype,
            data: RtcMessageData?,
            toDeviceId: String
        ) {
            Timber.tag("rtc").d("WebRTC send message: $subtype")
            callback?.onSendMessage(toDeviceId, subtype.toMessengerSubtype(), data?.toMessageData())
        }

        override fun onPeerBye(peerConnectionManager: PeerConnectionManager, fromDeviceId: String) {
            Timber.tag("rtc").d("WebRTC bye received")
            Logging.log("WebrtcMonitoringRepository\$byeReceived", "Bye message received")
            callback?.onBye(fromDeviceId)
            // The callback is notified first, then the peer's connection is removed from the
            // manager. The device's subject mapping stays in subjectByDeviceId.
            this@WebrtcMonitoringRepositoryImpl.peerConnectionManager.removePeerConnection(fromDeviceId)
        }

        override fun onAllConnectionsClosed(peerConnectionManager: PeerConnectionManager) {
            Timber.tag("rtc").d("WebRTC all connections closed")
            Logging.log(
                "WebrtcMonitoringRepository\$allConnectionsClosed",
                "All connections closed"
            )
            callback?.onAllConnectionsClosed()
        }

        override fun onConnectionStateChanged(
            peerConnectionManager: PeerConnectionManager,
            state: PeerConnection.PeerConnectionState,
            fromDeviceId: String
        ) {
            Timber.tag("rtc").d("WebRTC connection state changed: $state")
            Logging.log(
                "WebrtcMonitoringRepository\$connectionStateChanged",
                "Connection state changed: $state"
            )

            // The subject lookup is null if the device was disconnected or cleared, or never went
            // through connectTo.
            callback?.onConnectionStateChanged(state, subjectByDeviceId[fromDeviceId], fromDeviceId)
        }
    }

    override fun sendMessage(deviceId: String, message: ByteArray) {
        Timber.d("WebrtcMonitoringRepositoryImpl sendMessage: ${message.decodeToString()}")
        // If no peer connection exists for the device, the message is dropped without error.
        peerConnectionManager.getPeerConnection(deviceId)?.sendMessage(message)
    }

    fun onRtcMessage(
        sender: String,
        subtype: cz.talsator.monitoring.messenger.models.RtcSubtype,
        data: cz.talsator.monitoring.messenger.models.RtcMessageData?
    ) {
        Timber.tag("rtc").d("Forward Rtc message to be handled by PCM")
        // This is the reverse of onSignalingMessage: messenger types are mapped to WebRTC types
        // before the manager sees them.
        peerConnectionManager.onMessageReceived(sender, subtype.toWebRtcSubtype(), data?.toWebRtcData())
    }

    /**
     * There are three outcomes. With no connection, a fresh one is made. A connection with no
     * recorded subject, or the same subject, is left as it is. A connection under another subject
     * is stopped and then reconnected. Example: device D is connected for subject A, so
     * connectTo(B, D) records B, stops D, and connects again.
     */
    fun connectTo(subjectId: String, peerDeviceId: String) {
        val peerConnections = peerConnectionManager.getAllPeerConnections()
        Timber.tag("rtc").d("Peer connections: $peerConnections")
        Logging.log("WebrtcMonitoringRepository\$connectTo", "Peer connections: $peerConnections")

        val existingConnection = peerConnectionManager.getPeerConnection(peerDeviceId)
        if (existingConnection == null) {
            continueConnect(subjectId, peerDeviceId)
        } else {
            val savedSubjectId = subjectByDeviceId[peerDeviceId]
            if (savedSubjectId == null || savedSubjectId == subjectId) {
                Timber.tag("rtc").d("No need for connection to $peerDeviceId - connected")
                Logging.log(
                    "WebrtcMonitoringRepository\$connectTo",
                    "Device $peerDeviceId is already connected"
                )
            } else {
                Timber.tag("rtc").d("Connect to $peerDeviceId under different subject, reconnect")
                Logging.log(
                    "WebrtcMonitoringRepository\$connectTo",
                    "Connection to $peerDeviceId under different subject, reconnect"
                )
                // The new subject is recorded before stopping, so state changes during the stop
                // are already reported under it. continueConnect writes the same value again.
                subjectByDeviceId[peerDeviceId] = subjectId
                // continueConnect runs from the lambda passed to stopPeerConnection, not straight
                // after the stop call.
                peerConnectionManager.stopPeerConnection(peerDeviceId) {
                    continueConnect(subjectId, peerDeviceId)
                }
            }
        }
    }

    private fun continueConnect(subjectId: String, peerDeviceId: String) {
        Timber.tag("rtc").d("Trying to connect to $peerDeviceId")
        Logging.log("WebrtcMonitoringRepository\$continueConnect", "Trying to connect to $peerDeviceId")
        // The mapping is written before connecting, so the first state changes of the new
        // connection can be tagged with this subject.
        subjectByDeviceId[peerDeviceId] = subjectId
        // logConnectionFinished only logs the resulting state; a null wrapper logs a null state.
        peerConnectionManager.connect(peerDeviceId, ::logConnectionFinished)
    }

    private fun logConnectionFinished(wrapper: PeerConnectionWrapper?) {
        val connectionState = wrapper?.connectionState
        Timber.tag("rtc").d("Peer connection finished with state $connectionState")
        Logging.log(
            "WebrtcMonitoringRepository\$continueConnect",
            "Peer connection finished with state $connectionState"
        )
    }

    fun disconnect(fromPeerDeviceId: String) {
        // Unlike a received bye, this path also forgets the device's subject.
        subjectByDeviceId.remove(fromPeerDeviceId)
        peerConnectionManager.removePeerConnection(fromPeerDeviceId)
    }

    fun clear() {
        subjectByDeviceId.clear()
        // Forgets every subject mapping and stops all connections. Unlike release, it keeps the
        // callback and leaves the manager in use.
        peerConnectionManager.stopAllPeerConnections()
    }

    fun disconnectSubject(subjectId: String) {
        // Scans the mapping's values and disconnects only the first device found for this subject.
        // With no match, nothing happens.
        val subjectCache = subjectByDeviceId.entries.firstOrNull { it.value == subjectId }
        val deviceId = subjectCache?.key
        if (deviceId != null) {
            disconnect(deviceId)
        }
    }

    fun release() {
        // If the manager was never used, this access creates it just before it is released.
        // subjectByDeviceId is not cleared here.
        peerConnectionManager.release()
        callback = null
    }

    fun getMediaTracks(deviceId: String): MediaTracks? {
        // Null when no peer connection exists for the device.
        return peerConnectionManager.getPeerConnection(deviceId)?.mediaTracks
    }
}
