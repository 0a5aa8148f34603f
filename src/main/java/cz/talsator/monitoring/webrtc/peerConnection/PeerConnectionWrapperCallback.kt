/*
 * Events a PeerConnectionWrapper reports to its owner: ICE candidates added or removed, the local
 * description being set, negotiation requests, connection state changes and incoming data. Each
 * call passes the originating wrapper so a single implementation can tell connections apart.
 */
package cz.talsator.monitoring.webrtc.peerConnection

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

interface PeerConnectionWrapperCallback {
    fun onIceCandidate(peerConnectionWrapper: PeerConnectionWrapper, iceCandidate: IceCandidate)
    /**
     * The description may be null, so implementations must handle its absence.
     */
    fun onLocalDescriptionSet(
        peerConnectionWrapper: PeerConnectionWrapper,
        sessionDescription: SessionDescription?
    )

    fun onIceCandidatesRemoved(
        peerConnectionWrapper: PeerConnectionWrapper,
        iceCandidates: List<IceCandidate>
    )

    fun onNegotiationNeeded(peerConnectionWrapper: PeerConnectionWrapper)
    fun onPeerConnectionStateChanged(
        peerConnectionWrapper: PeerConnectionWrapper,
        newState: PeerConnection.PeerConnectionState
    )

    /**
     * Received message payload as raw bytes.
     */
    fun onMessageReceived(peerConnectionWrapper: PeerConnectionWrapper, buffer: ByteArray)
}
