/*
 * Relays a PeerConnectionManager's events: outgoing signaling addressed to a device, connection
 * state changes, peer disconnects, inbound data and newly created media tracks. Five of the six
 * callbacks pass the emitting manager, so one listener can serve several managers.
 */
package webrtc.manager

import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import org.webrtc.PeerConnection

interface PeerConnectionListener {

    fun onSignalingMessage(
        manager: PeerConnectionManager,
        subtype: RtcSubtype,
        data: RtcMessageData?,
        toDeviceId: String
    )

    fun onConnectionStateChanged(
        manager: PeerConnectionManager,
        state: PeerConnection.PeerConnectionState?,
        fromDeviceId: String
    )

    fun onPeerDisconnected(
        manager: PeerConnectionManager,
        fromDeviceId: String
    )

    fun onAllConnectionsClosed(manager: PeerConnectionManager)

    fun onDataReceived(message: ByteArray, fromDeviceId: String)

    fun onMediaTracksCreated(manager: PeerConnectionManager, mediaTracks: MediaTracks, fromDeviceId: String)
}
