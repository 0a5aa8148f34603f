/*
 * A closed set of signalling payloads, either one SDP session description or a list of ICE
 * candidates, so a when over it can be exhaustive.
 */
package cz.talsator.monitoring.webrtc.models

import org.webrtc.IceCandidate

sealed interface RtcMessageData {
    data class SessionDescription(
        val sessionDescription: org.webrtc.SessionDescription
    ) : RtcMessageData

    data class IceCandidates(
        val candidates: List<IceCandidate>
    ) : RtcMessageData
}
