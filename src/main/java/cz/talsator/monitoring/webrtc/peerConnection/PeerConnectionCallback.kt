package cz.talsator.monitoring.webrtc.peerConnection

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/**
 * Events a PeerConnectionWrapper reports to its owner, each with the originating wrapper.
 */
interface PeerConnectionCallback {
    fun onConnectionStateChanged(wrapper: PeerConnectionWrapper, state: PeerConnection.PeerConnectionState)

    /**
     * The wrapper did not reach CONNECTED in time and should be replaced by a new one.
     */
    fun needsForceReconnect(peerWrapper: PeerConnectionWrapper)

    fun onDataReceived(wrapper: PeerConnectionWrapper, message: ByteArray)

    /**
     * A null description asks the peer to send an offer.
     */
    fun onSessionDescription(wrapper: PeerConnectionWrapper, sdp: SessionDescription?)

    fun onIceCandidate(wrapper: PeerConnectionWrapper, candidate: IceCandidate)

    fun onIceCandidatesRemoved(wrapper: PeerConnectionWrapper, candidates: List<IceCandidate>)
}
