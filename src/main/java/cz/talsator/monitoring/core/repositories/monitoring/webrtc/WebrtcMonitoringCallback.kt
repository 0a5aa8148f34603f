/*
 * Lets the owner of WebrtcMonitoringRepositoryImpl react to peer events: data-channel messages,
 * media tracks, bye and connection-state changes. It also receives outgoing signaling through
 * onSendMessage, which the owner delivers, since the repository does not send signaling itself.
 */
package cz.talsator.monitoring.core.repositories.monitoring.webrtc

import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.webrtc.models.MediaTracks

import org.webrtc.PeerConnection

interface WebrtcMonitoringCallback {

    fun onMessage(message: ByteArray, fromDeviceId: String)

    fun onMediaTracks(mediaTracks: MediaTracks, fromDeviceId: String)

    fun onBye(fromDeviceId: String)

    fun onAllConnectionsClosed()

    /**
     * subjectId is null when the repository has no subject recorded for that device.
     */
    fun onConnectionStateChanged(state: PeerConnection.PeerConnectionState, subjectId: String?, fromDeviceId: String)

    fun onSendMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?)
}
