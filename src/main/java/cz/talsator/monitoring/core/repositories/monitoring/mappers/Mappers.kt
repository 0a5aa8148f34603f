/*
 * Translates between the WebRTC library's message and subtype models and the messenger's
 * equivalents, and turns server settings into ICE server entries. Session descriptions and ICE
 * candidate lists travel as sealed variants, so each direction has a dispatcher that branches on
 * the variant and a separate converter for each one. Subtypes cross over by enum name only.
 */
package cz.talsator.monitoring.core.repositories.monitoring.mappers

import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.network.models.ServersSettings
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import java.util.Locale
import cz.talsator.monitoring.webrtc.models.RtcMessageData as WebRtcMessageData

/**
 * STUN entries come first, then TURN entries, and each is built from its host with its own
 * username and password. If both lists are empty, the result is an empty list.
 */
fun ServersSettings.toIceServers(): List<PeerConnection.IceServer> {
    return (stunServers.map {
        PeerConnection.IceServer.builder(it.host).apply {
            setUsername(it.user)
            setPassword(it.password)
        }.createIceServer()
    } + turnServers.map {
        PeerConnection.IceServer.builder(it.host).apply {
            setUsername(it.user)
            setPassword(it.password)
        }.createIceServer()
    })
}

fun WebRtcMessageData.toMessageData(): RtcMessageData {
    return when (this) {
        is WebRtcMessageData.SessionDescription -> toMessageSessionDescription()
        is WebRtcMessageData.IceCandidates -> toMessageIceCandidates()
    }
}

/**
 * The type goes out as the library's canonical form in upper case, so an offer becomes "OFFER";
 * toWebRtcSessionDescription lowercases it again before parsing it back.
 */
fun WebRtcMessageData.SessionDescription.toMessageSessionDescription(): RtcMessageData.SessionDescription {
    return RtcMessageData.SessionDescription(
        type = sessionDescription.type.canonicalForm().uppercase(),
        description = sessionDescription.description,
    )
}

fun WebRtcMessageData.IceCandidates.toMessageIceCandidates(): RtcMessageData.IceCandidates {
    return RtcMessageData.IceCandidates(
        candidates = candidates.map {
            RtcMessageData.IceCandidate(
                sdp = it.sdp,
                sdpMLineIndex = it.sdpMLineIndex,
                sdpMid = it.sdpMid,
                serverUrl = it.serverUrl,
            )
        }
    )
}

fun RtcMessageData.toWebRtcData(): WebRtcMessageData {
    return when (this) {
        is RtcMessageData.SessionDescription -> toWebRtcSessionDescription()
        is RtcMessageData.IceCandidates -> toWebRtcIceCandidates()
    }
}

fun RtcMessageData.SessionDescription.toWebRtcSessionDescription(): WebRtcMessageData.SessionDescription {
    return WebRtcMessageData.SessionDescription(
        sessionDescription = SessionDescription(
            SessionDescription.Type.fromCanonicalForm(type.lowercase(Locale.getDefault())),
            description,
        )
    )
}

/**
 * The library constructor takes only mid, line index and SDP, in that order, so serverUrl from the
 * message is not carried across.
 */
fun RtcMessageData.IceCandidates.toWebRtcIceCandidates(): WebRtcMessageData.IceCandidates {
    return WebRtcMessageData.IceCandidates(
        candidates = candidates.map {
            IceCandidate(
                it.sdpMid,
                it.sdpMLineIndex,
                it.sdp,
            )
        }
    )
}

/**
 * Matches by the enum's toString name; the !! throws NullPointerException whenever stringToEnum
 * yields null instead of an entry.
 */
fun RtcSubtype.toMessengerSubtype() =
    RtcSubtype.stringToEnum(toString())!!

fun RtcSubtype.toWebRtcSubtype() =
    RtcSubtype.stringToEnum(toString())!!
