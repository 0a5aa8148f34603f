package cz.talsator.monitoring.webrtc.peerConnection.factories

import org.webrtc.PeerConnection

/**
 * Builds the configuration of each peer connection from the STUN and TURN servers.
 */
object RtcConfigurationFactory {
    fun create(iceServers: List<PeerConnection.IceServer>): PeerConnection.RTCConfiguration =
        PeerConnection.RTCConfiguration(iceServers)
}
