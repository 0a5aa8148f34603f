/*
 * Receives everything PeerConnectionManager reports: outgoing signaling to relay, raw message
 * bytes from peers, new media tracks, remote BYE notices, per-peer connection state and the moment
 * no connections remain.
 */
package cz.talsator.monitoring.webrtc.peerConnection.manager

import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype

import org.webrtc.PeerConnection

interface PeerConnectionManagerCallback {
    fun onPeerMessage(message: ByteArray, fromDeviceId: String)
    fun onMediaTracksReady(
        manager: PeerConnectionManager,
        mediaTracks: MediaTracks,
        fromDeviceId: String,
    )
    /**
     * data is null for BYE and for an SDP without a description; toDeviceId is the peer to deliver
     * to.
     */
    fun onSignalingMessage(
        manager: PeerConnectionManager,
        subtype: RtcSubtype,
        data: RtcMessageData?,
        toDeviceId: String,
    )
    fun onPeerBye(manager: PeerConnectionManager, fromDeviceId: String)
    fun onAllConnectionsClosed(manager: PeerConnectionManager)
    fun onConnectionStateChanged(
        manager: PeerConnectionManager,
        state: PeerConnection.PeerConnectionState,
        fromDeviceId: String,
    )
}
