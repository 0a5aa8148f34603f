/*
 * Provides callback wrappers around PeerConnection's observer APIs, plus the collision checks of
 * the WebRTC perfect negotiation pattern. Each Await helper passes an observer and reports success
 * as null or a success Result. It reports failure as an Error carrying the native message, or a
 * fallback text when that message is null. shouldIgnoreDescription is meant to be checked before a
 * remote description is applied, using the signaling state together with the caller's OfferState
 * and polite role.
 */
package cz.talsator.monitoring.webrtc.extensions

import cz.talsator.monitoring.webrtc.models.OfferState
import kotlinx.coroutines.CoroutineScope
import org.webrtc.AddIceObserver
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import timber.log.Timber

internal fun PeerConnection.addIceCandidateAwait(
    candidate: IceCandidate,
    scope: CoroutineScope,
    completion: (Error?) -> Unit,
) {
    this.addIceCandidate(
        candidate,
        object : AddIceObserver {
            override fun onAddSuccess() {
                completion(null)
            }

            override fun onAddFailure(error: String?) {
                completion(Error(error ?: "Unable to set ice candidate"))
            }
        },
    )
}

internal fun PeerConnection.setLocalDescriptionAwait(
    completion: (Result<SessionDescription?>) -> Unit,
) {
    // Calling setLocalDescription with only an observer lets the native side create the matching
    // offer or answer implicitly. The result is therefore read back from localDescription in
    // onSetSuccess, and the create callbacks stay unused.
    val observer =
        object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                // Do nothing
            }

            override fun onSetSuccess() {
                completion(kotlin.Result.success<SessionDescription?>(localDescription))
            }

            override fun onCreateFailure(error: String?) {
                // Do nothing
            }

            override fun onSetFailure(error: String?) {
                completion(kotlin.Result.failure(Error(error ?: "Unable to set local description")))
            }
        }

    this.setLocalDescription(observer)
}

internal fun PeerConnection.setRemoteDescriptionAwait(
    sdp: SessionDescription,
    scope: CoroutineScope,
    completion: (Error?) -> Unit,
) {
    this.setRemoteDescription(
        object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                // Do nothing
            }

            override fun onSetSuccess() {
                completion(null)
            }

            override fun onCreateFailure(error: String?) {
                // Do nothing
            }

            override fun onSetFailure(error: String?) {
                completion(Error(error ?: "Unable to set remote description"))
            }
        },
        sdp,
    )
}

internal fun PeerConnection.shouldIgnoreDescription(
    sdp: SessionDescription,
    offerState: OfferState,
    isPolite: Boolean,
): Boolean {
    val ignoreAnswer = isUnexpectedAnswer(sdp)
    val ignoreOffer = isUnexpectedOffer(sdp, offerState, isPolite)

    if (ignoreAnswer) {
        Timber.Forest.d("WebRtc MQTT: Should ignore answer.")
    }
    if (ignoreOffer) {
        Timber.Forest.d("WebRtc MQTT: Should ignore offer.")
    }

    // For example, an impolite peer in HAVE_LOCAL_OFFER that receives an OFFER while
    // isSettingRemoteSdp is false gets true and keeps its own offer. A polite peer in the same
    // case gets false.
    return ignoreAnswer || ignoreOffer
}

/**
 * An answer or provisional answer is accepted only in HAVE_LOCAL_OFFER or HAVE_LOCAL_PRANSWER. In
 * any other state it is ignored, whatever the peer's role.
 */
private fun PeerConnection.isUnexpectedAnswer(sdp: SessionDescription): Boolean {
    val signalingState = this.signalingState()
    val haveLocalOffer = signalingState == PeerConnection.SignalingState.HAVE_LOCAL_OFFER
    val havePrAnswer = signalingState == PeerConnection.SignalingState.HAVE_LOCAL_PRANSWER
    val readyForAnswer = haveLocalOffer || havePrAnswer
    val isAnswer = sdp.type == SessionDescription.Type.ANSWER
    val isPrAnswer = sdp.type == SessionDescription.Type.PRANSWER
    return (isAnswer || isPrAnswer) && !readyForAnswer
}

private fun PeerConnection.isUnexpectedOffer(
    sdp: SessionDescription,
    offerState: OfferState,
    isPolite: Boolean,
): Boolean {
    val isStable = this.signalingState() == PeerConnection.SignalingState.STABLE
    // An offer collides when this side is making its own offer, or when the state is not STABLE
    // and no remote description is being applied. isSettingRemoteSdp lets an offer through while
    // an earlier remote description is still being set.
    val readyForOffer = !offerState.isMakingOffer && (isStable || offerState.isSettingRemoteSdp)
    val isOffer = sdp.type == SessionDescription.Type.OFFER
    val isUnexpectedOffer = isOffer && !readyForOffer
    // Only the impolite peer ignores a colliding offer; for a polite peer this always returns
    // false.
    return !isPolite && isUnexpectedOffer
}
