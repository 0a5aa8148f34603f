package app.webrtc.sdp

import cz.talsator.monitoring.webrtc.models.OfferState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.webrtc.AddIceObserver
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.SignalingState
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import timber.log.Timber

/**
 * Adds a remote ICE candidate and invokes the `completion` handler on callback.
 *
 * @param candidate the remote ICE candidate.
 * @param scope coroutine scope to execute the callback.
 * @param completion function invoked as completion handler.
 */
internal fun PeerConnection.addCandidate(
    candidate: IceCandidate,
    scope: CoroutineScope,
    completion: (Error?) -> Unit,
) = addIceCandidate(candidate, object : AddIceObserver {
    override fun onAddFailure(error: String?) {
        // The completion runs in the given scope rather than inside the observer callback.
        scope.launch {
            // A null failure message is replaced, so the Error always carries text.
            completion.invoke(Error(error ?: "Unable to set ice candidate"))
        }
    }
    override fun onAddSuccess() {
        scope.launch {
            completion.invoke(null)
        }
    }
})

/**
 * Sets the local SDP and retrieves the new `localDescription`.
 *
 * @property scope coroutine scope to execute the callback.
 * @property completion callback upon receiving the `description`
 *      for the newly generated local SDP on success.
 */
internal fun PeerConnection.setLocalDescription(
    scope: CoroutineScope,
    completion: (Result<SessionDescription>) -> Unit,
) = setLocalDescription(object : SdpObserver {
    override fun onCreateFailure(error: String?) {
        // Do nothing. We are interested in `onSetFailure()` instead.
    }
    override fun onCreateSuccess(sdp: SessionDescription?) {
        // Do nothing. We are interested in `onSetSuccess()` instead.
    }
    override fun onSetFailure(error: String?) {
        scope.launch {
            completion.invoke(Result.failure(Error(error ?: "Unable to set local description")))
        }
    }
    override fun onSetSuccess() {
        scope.launch {
            // localDescription is read when the coroutine runs, after setting has succeeded.
            completion.invoke(Result.success(localDescription))
        }
    }
})

/**
 * Sets the remote SDP received from the other peer.
 *
 * @param sdp session description received from the other peer.
 * @param scope coroutine scope to execute the callback.
 * @param completion callback upon setting the remote SDP, with an error on failure.
 */
internal fun PeerConnection.setRemoteDescription(
    sdp: SessionDescription,
    scope: CoroutineScope,
    completion: (Error?) -> Unit,
) = setRemoteDescription(object : SdpObserver {
    override fun onCreateFailure(error: String?) {
        // Do nothing. We are interested in `onSetFailure()` instead.
    }
    override fun onCreateSuccess(sdp: SessionDescription?) {
        // Do nothing. We are interested in `onSetSuccess()` instead.
    }
    override fun onSetFailure(error: String?) {
        scope.launch {
            completion.invoke(Error(error ?: "Unable to set remote description"))
        }
    }
    override fun onSetSuccess() {
        scope.launch {
            completion.invoke(null)
        }
    }
}, sdp)

/**
 * Checks whether a received SDP should be ignored: an answer that does not
 * match a pending local offer or pranswer, or a colliding offer on the
 * impolite peer.
 *
 * @param sdp session description received from the other peer.
 */
internal fun PeerConnection.shouldIgnoreSdp(
    sdp: SessionDescription,
    offerState: OfferState,
    isPolite: Boolean,
): Boolean {
    // Both checks are computed up front so each one is logged independently.
    val ignoreAnswer = isAnswerCollision(sdp)
    val offerCollision = isOfferCollision(sdp, offerState, isPolite)

    val shouldIgnore = ignoreAnswer || offerCollision
    if (ignoreAnswer) {
        Timber.d("WebRtc MQTT: Should ignore answer.")
    }
    if (offerCollision) {
        Timber.d("WebRtc MQTT: Should ignore offer.")
    }
    return shouldIgnore
}

// An answer or pranswer is unexpected unless a local offer or pranswer is pending.
private fun PeerConnection.isAnswerCollision(
    sdp: SessionDescription,
): Boolean {
    val state = signalingState()
    val offerCollision = state == SignalingState.HAVE_LOCAL_OFFER
    val pranswerCollision = state == SignalingState.HAVE_LOCAL_PRANSWER
    val isAccepted = (offerCollision || pranswerCollision)
    val isAnswerOffer = sdp.type == SessionDescription.Type.ANSWER
    val isPranswerOffer = sdp.type == SessionDescription.Type.PRANSWER
    // For example, an ANSWER arriving while STABLE returns true, because no local offer is
    // pending.
    return (isAnswerOffer || isPranswerOffer) && !isAccepted
}

// An incoming offer collides when this peer is not ready for it; only the impolite peer ignores it.
private fun PeerConnection.isOfferCollision(
    sdp: SessionDescription,
    offerState: OfferState,
    isPolite: Boolean,
): Boolean {
    val isStable = signalingState() == SignalingState.STABLE
    // The peer can take an offer only when it is not making its own offer and is either stable or
    // already applying a remote SDP.
    val readyForOffer = !offerState.isMakingOffer && (isStable || offerState.isSettingRemoteSdp)
    val offer = sdp.type == SessionDescription.Type.OFFER && !readyForOffer
    // The polite peer never ignores a colliding offer, so only one side of a collision drops it.
    return !isPolite && offer
}
