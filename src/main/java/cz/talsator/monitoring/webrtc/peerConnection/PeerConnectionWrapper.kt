/*
 * Wraps one WebRTC peer connection to a single remote peer and drives its offer/answer exchange.
 * The init block builds the connection with local audio, video and playback video tracks plus a
 * "playback" data channel, then reads the matching remote tracks into a MediaTracks bundle.
 * Observer events run on the given coroutine scope, where they update the cached states, feed
 * PeerConnectionReconnect and are passed on to the PeerConnectionCallback. Which side makes offers
 * is set by comparing the two ids. Remote SDP and ICE candidates come in through setRemoteSdp and
 * addRemoteCandidate, local SDP and candidates go out through the callback, and close() tears
 * everything down and makes later calls refuse.
 */
package cz.talsator.monitoring.webrtc.peerConnection

import app.webrtc.sdp.addCandidate
import cz.talsator.monitoring.webrtc.extensions.describeIceCandidate
import app.webrtc.sdp.setLocalDescription
import app.webrtc.sdp.setRemoteDescription
import app.webrtc.sdp.shouldIgnoreSdp
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.webrtc.models.MediaSources
import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.models.OfferState
import cz.talsator.monitoring.webrtc.models.ReconnectSettings
import cz.talsator.monitoring.webrtc.peerConnection.factories.RtcConfigurationFactory
import cz.talsator.monitoring.webrtc.peerConnection.factories.RtcMediaConstraintsFactory
import java.nio.ByteBuffer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import timber.log.Timber

/**
 * Owns the PeerConnection for the pair connectionId→remotePeerId; the init block throws Error if
 * the factory returns no connection or the audio/video receiver tracks cannot be cast.
 */
class PeerConnectionWrapper(
    id: String,
    peerId: String,
    iceServers: List<PeerConnection.IceServer>,
    callback: PeerConnectionCallback?,
    scope: CoroutineScope,
    reconnectSettings: ReconnectSettings,
) : KoinComponent, DataChannel.Observer {

    /**
     * Channel opened by the remote side, stored by onDataChannel; sendData writes here, not to
     * playbackDataChannel.
     */
    private var dataChannel: DataChannel? = null
    private val connectionId = id
    private val remotePeerId = peerId
    private var callback: PeerConnectionCallback? = callback
    private val scope: CoroutineScope = scope
    /**
     * Holds isMakingOffer and isSettingRemoteSdp, which stop renegotiate and setRemoteSdp from
     * starting a second operation while one is still running; shouldIgnoreSdp also reads it.
     */
    private var offerState = OfferState()
    /**
     * Cached copies of the library states, written only inside the scope coroutines below; close()
     * also sets peerConnectionState to CLOSED directly, which is what isClosed() checks.
     */
    private var peerConnectionState = PeerConnection.PeerConnectionState.NEW
    private var iceConnectionState = PeerConnection.IceConnectionState.NEW
    private var signalingState = PeerConnection.SignalingState.STABLE
    private var iceGatheringState = PeerConnection.IceGatheringState.NEW

    // Remote candidates received before the remote description was set
    private var pendingCandidates = mutableListOf<IceCandidate>()
    /**
     * This must stay declared above the init block. Initializers run in source order, and
     * PeerConnectionReconnect is built in init with whatever this holds at that moment.
     */
    private var reconnectListener: PeerConnectionReconnect.Delegate? = object : PeerConnectionReconnect.Delegate {
        // A restart request from the reconnecter takes the same path as a library renegotiation
        // event.
        override fun onRestartRequested() {
            Timber.tag(RTC_TAG).d("${getLogPrefix()} - Reconnecter triggered renegotiation")
            renegotiate()
        }

        // A forced reconnect is left to the callback owner, which gets this wrapper so it can
        // replace it.
        override fun onForceReconnect() {
            Timber.tag(RTC_TAG)
                .w("${getLogPrefix()} - Peerconnection is going force reconnect!")
            getCallback()?.needsForceReconnect(this@PeerConnectionWrapper)
        }

        // Lets the reconnecter read the cached ICE state instead of asking the PeerConnection.
        override fun getIceConnectionState(): PeerConnection.IceConnectionState {
            return this@PeerConnectionWrapper.iceConnectionState
        }
    }

    /**
     * Library callbacks that do work hop onto the scope with launch, so state fields are written
     * there; a null state or candidate ends the coroutine with no effect, and handlers with empty
     * bodies ignore their events.
     */
    private val peerConnectionDelegate = object : PeerConnection.Observer {
        override fun onAddStream(stream: MediaStream?) {
        }

        override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?) {
        }

        override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {
            scope.launch {
                val state = newState ?: return@launch

                Timber.tag(RTC_TAG).i("${getLogPrefix()} - RTC PEER CONNECTION STATE CHANGED: new state: $newState")
                Timber.tag(RTC_TAG_EVENT).d("${getLogPrefix()} - connectionstatechange")
                Timber.tag(RTC_TAG_EVENT).v("${getLogPrefix()} - state - $state")

                peerConnectionState = state
                // The state is cached before the reconnecter and callback hear of it, so both see
                // the new value through getPeerConnectionState.
                reconnecter.onPeerConnectionStateChanged(newState!!)

                getCallback()?.onConnectionStateChanged(this@PeerConnectionWrapper, state)
            }
        }

        // Runs on the library thread without launching; each new remote channel replaces the
        // previous reference.
        override fun onDataChannel(channel: DataChannel?) {
            Timber.d("PeerConnectionWrapper onDataChannel:$channel")
            dataChannel = channel
        }

        override fun onIceCandidate(candidate: IceCandidate?) {
            scope.launch {
                val candidate = candidate ?: return@launch

                Timber.tag(RTC_TAG).i("${getLogPrefix()} - RTC generated new ICE candidate")
                Timber.tag(RTC_TAG_EVENT).d("${getLogPrefix()} - icecandidate")
                Timber.tag(RTC_TAG_EVENT_CANDIDATE).v("${getLogPrefix()} - ${candidate.describeIceCandidate()}")

                // Local candidates are only relayed; the callback owner must signal them to the
                // remote peer.
                getCallback()?.onIceCandidate(this@PeerConnectionWrapper, candidate)
            }
        }

        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {
            scope.launch {
                val candidates = candidates ?: return@launch

                Timber.tag(RTC_TAG).i("${getLogPrefix()} - RTC didRemove ICE candidates")
                Timber.tag(RTC_TAG_EVENT).d("${getLogPrefix()} - remove icecandidate")
                Timber.tag(RTC_TAG_EVENT_CANDIDATE).v("${getLogPrefix()} - ${candidates.joinToString("\n") { it.describeIceCandidate() }}")

                getCallback()?.onIceCandidatesRemoved(this@PeerConnectionWrapper, candidates.toList())
            }
        }

        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
            scope.launch {
                val state = newState ?: return@launch

                Timber.tag(RTC_TAG).i("${getLogPrefix()} - RTC ICE CONNECTION STATE CHANGED: new state: $state")
                Timber.tag(RTC_TAG_EVENT).d("${getLogPrefix()} - iceconnectionstatechange")
                Timber.tag(RTC_TAG_EVENT).v("${getLogPrefix()} - state - $state")

                iceConnectionState = state
                // ICE state drives the reconnecter, which may answer through onRestartRequested or
                // onForceReconnect above.
                reconnecter.onIceConnectionStateChanged(state)
            }
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {
        }

        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {
            scope.launch {
                val state = newState ?: return@launch

                Timber.tag(RTC_TAG).i("${getLogPrefix()} - RTC GATHERING STATE CHANGED: new state: $newState")
                Timber.tag(RTC_TAG_EVENT).d("${getLogPrefix()} - icegatheringstatechange")
                Timber.tag(RTC_TAG_EVENT).v("${getLogPrefix()} - state - $state")

                iceGatheringState = state
            }
        }

        override fun onRemoveStream(stream: MediaStream?) {}

        // Can fire from the addTrack and createDataChannel calls in init; if renegotiate runs
        // before initialized is set it refuses the call.
        override fun onRenegotiationNeeded() {
            scope.launch {
                Timber.tag(RTC_TAG).i("${getLogPrefix()} - negotiationNeeded")
                Timber.tag(RTC_TAG_EVENT).d("${getLogPrefix()} - peerconnection shouldNegotiate")
                renegotiate()
            }
        }

        override fun onSignalingChange(newState: PeerConnection.SignalingState?) {
            scope.launch {
                val state = newState ?: return@launch

                Timber.tag(RTC_TAG).i("${getLogPrefix()} - RTC SIGNALING STATE CHANGED: new state: $newState")
                Timber.tag(RTC_TAG_EVENT).d("${getLogPrefix()} - signalingstatechange")
                Timber.tag(RTC_TAG_EVENT_CANDIDATE).v("${getLogPrefix()} - state - $state")

                signalingState = state
            }
        }
    }

    private val transceivers = mutableListOf<RtpTransceiver>()
    /**
     * Resolved lazily through Koin on first access, which happens inside init.
     */
    private val factory by inject<PeerConnectionFactory>()
    private val mediaSources by inject<MediaSources>()
    private val reconnecter: PeerConnectionReconnect
    private val peerConnection: PeerConnection
    private var playbackDataChannel: DataChannel? = null

    private val mediaTracks: MediaTracks
    private var initialized: Boolean = false

    /**
     * reconnecter is built first, capturing the reconnectListener value present now.
     */
    init {
        reconnecter = PeerConnectionReconnect(scope, reconnectListener, reconnectSettings)
        val constraints = RtcMediaConstraintsFactory.create(false)
        val config = RtcConfigurationFactory.create(iceServers)

        peerConnection = factory.createPeerConnection(
            config,
            constraints,
            peerConnectionDelegate
        ) ?: throw Error("Unable to create PeerConnection for `$id`")

        // Audio and video share one stream id; the playback track uses its own id as its stream
        // id, so the remote side sees it as a separate stream.
        val audioSource = factory.createAudioTrack("audio${UUID.randomUUID()}", mediaSources.audio)
        val videoSource = factory.createVideoTrack("video${UUID.randomUUID()}", mediaSources.video)
        val streamId = "stream${UUID.randomUUID()}"

        peerConnection.addTrack(audioSource, listOf(streamId))
        peerConnection.addTrack(videoSource, listOf(streamId))

        val id = "playback${UUID.randomUUID()}"
        val playbackVideoTrack = factory.createVideoTrack(id, mediaSources.videoPlayback)
        peerConnection.addTrack(playbackVideoTrack, listOf(id))

        // Created here and announced in-band, with ordered delivery.
        val playbackChannelInit = DataChannel.Init()
        playbackChannelInit.negotiated = false
        playbackChannelInit.ordered = true
        playbackChannelInit.id = 10000
        playbackDataChannel = peerConnection.createDataChannel("playback", playbackChannelInit)

        // This wrapper observes only the playback channel; onMessage, onStateChange and
        // onBufferedAmountChange serve it.
        playbackDataChannel?.registerObserver(this)

        // Receiver tracks exist for every transceiver as soon as tracks are added, so the remote
        // tracks can be taken before any negotiation.
        val mediaTracks: MutableList<MediaStreamTrack> = mutableListOf()
        peerConnection.transceivers.forEach {
            it.receiver.track()?.let { track -> mediaTracks.add(track) }
            transceivers.add(it)
        }
        // first throws NoSuchElementException when no audio track exists; the elvis covers only a
        // failed cast.
        val firstAudioTrack = mediaTracks.first { it.kind() == "audio" } as? AudioTrack
            ?: throw Error("Unable to get audio track for `${connectionId}`")

        val firtVideoTrack = mediaTracks.first { it.kind() == "video" } as? VideoTrack
            ?: throw Error("Unable to get video track for `${connectionId}`")

        // The playback track is the last video track, present only when more than one video track exists
        val lastVideoTrack = (mediaTracks.takeIf { it.filter { it.kind() == "video" }.size > 1 })?.last { it.kind() == "video" } as? VideoTrack

        // Local entries are the tracks created above for sending; remote entries come from the
        // receivers.
        this.mediaTracks = MediaTracks(
            localVideo = videoSource,
            remoteVideo = firtVideoTrack,
            localAudio = audioSource,
            remoteAudio = firstAudioTrack,
            localPlaybackVideo = playbackVideoTrack,
            remotePlaybackVideo = lastVideoTrack
        )

        // Set last so renegotiate refuses calls made while the connection is still being built.
        initialized = true
    }

    private fun isClosed() = peerConnectionState == PeerConnection.PeerConnectionState.CLOSED
    /**
     * Plain String comparison: for ids "a1" and "b2", "a1" is polite and "b2" is not, so the two
     * peers take opposite roles; equal ids would make both sides impolite.
     */
    private fun isPolite() = connectionId < remotePeerId

    private fun getLogPrefix() = "$connectionId->$remotePeerId"

    fun getMediaTracks(): MediaTracks {
        return mediaTracks
    }

    /**
     * Candidates the remote peer withdrew are removed only while the connection is open.
     */
    fun removeRemoteCandidates(candidates: List<IceCandidate>) {
        if (isClosed()) {
            Timber.tag(RTC_TAG).w("${getLogPrefix()} - Trying to removeRemoteCandidates on closed connection - refused")
            return
        }

        peerConnection.removeIceCandidates(candidates.toTypedArray())
    }

    /**
     * The polite side never creates offers itself: it sends a null description, and the peer's
     * setRemoteSdp turns that into a fresh offer. The impolite side offers unless an offer is
     * already being made.
     */
    fun renegotiate() {
        if (!initialized) {
            Timber.tag(RTC_TAG).w("${getLogPrefix()} - Trying to renegotiate while init is not complete - refused")
            return
        }
        if (isClosed()) {
            Timber.tag(RTC_TAG).w("${getLogPrefix()} - Trying to renegotiate on closed connection - refused")
            return
        }
        Logging.logWebrtc("PeerConnectionWrapper\$renegotiate", "isPolite:${isPolite()}, offerState.isMakingOffer:${offerState.isMakingOffer}")
        if (isPolite()) {
            Timber.tag(RTC_TAG).d("${getLogPrefix()} - Sending empty sdp to signalise peer to send new offer back")
            // Restarted because a reply from the peer is now expected.
            reconnecter.restartGeneralMessageTimer()
            callback?.onSessionDescription(this@PeerConnectionWrapper, null)
        } else {
            if (offerState.isMakingOffer) {
                return
            }
            offerState.isMakingOffer = true
            Timber.tag(RTC_TAG).d("${getLogPrefix()} - Making offer/answer")
            // The flag is cleared in the completion whether or not setting the local description
            // failed, so a later renegotiation can run.
            setLocalSdp { offerState.isMakingOffer = false }
        }
    }

    /**
     * Sent as binary; nothing is sent while the remote channel has not arrived.
     */
    fun sendData(message: ByteArray) {
        val directBuffer = ByteBuffer.wrap(message)
        val data = DataChannel.Buffer(directBuffer, true)
        dataChannel?.send(data)
    }

    fun setCallback(callback: PeerConnectionCallback?) {
        this.callback = callback
    }

    /**
     * Applies a remote description and, for an offer, answers it; completion gets null when the
     * call is refused, ignored or succeeds, and an Error only when setting the remote or local
     * description fails.
     */
    fun setRemoteSdp(sdp: SessionDescription?, completion: ((Error?) -> Unit)? = null) {
        // A description that arrives while another is being applied is dropped, not queued.
        if (offerState.isSettingRemoteSdp) {
            Timber.tag(RTC_TAG).w("${getLogPrefix()} - Trying to setRemoteSdp while another on is stil applying")
            completion?.invoke(null)
            return
        }

        if (isClosed()) {
            Timber.tag(RTC_TAG).w("${getLogPrefix()} - Trying to setRemoteSdp on closed connection - refused")
            completion?.invoke(null)
            return
        }

        offerState.isSettingRemoteSdp = true
        reconnecter.restartGeneralMessageTimer()

        // A null description is the polite peer's request from renegotiate, so this side makes the
        // offer; the flag is cleared first so the guard does not block later descriptions.
        if (sdp == null) {
            Timber.tag(RTC_TAG).d("${getLogPrefix()} - Peer didn't send SDP (polite) - so generate offer instead")
            offerState.isSettingRemoteSdp = false
            renegotiate()
            completion?.invoke(null)
            return
        }

        Timber.tag(RTC_TAG).d("${getLogPrefix()} - Trying to set remote SDP - ${sdp.type}")

        // Decides, from offerState and this side's role, whether an incoming description collides
        // with our own offer and must be dropped.
        if (peerConnection.shouldIgnoreSdp(sdp, offerState, isPolite())) {
            Timber.tag(RTC_TAG).d("${getLogPrefix()} - Ignoring ${sdp.type} - collision")
            offerState.isSettingRemoteSdp = false
            completion?.invoke(null)
            return
        }

        peerConnection.setRemoteDescription(sdp, scope) { error ->
            reconnecter.restartGeneralMessageTimer()

            if (error != null) {
                offerState.isSettingRemoteSdp = false
                Timber.tag("PeerConnectionWrapper\$setRemoteSdp($RTC_TAG)").e("ID: ${getLogPrefix()} - unable to set remote sdp: ${error.message}")
                Logging.logWebrtc("PeerConnectionWrapper\$setRemoteSdp($RTC_TAG)\$setRemoteDescription", "error:$error")
                completion?.invoke(error)
                return@setRemoteDescription
            }

            // remoteDescription is now set, so each buffered candidate is applied at once instead
            // of being queued again.
            pendingCandidates.forEach { candidate ->
                addRemoteCandidate(candidate)
            }

            pendingCandidates.clear()

            if (sdp.type != SessionDescription.Type.OFFER) {
                Timber.tag(RTC_TAG).d("${getLogPrefix()} - We are done - answer received")
                offerState.isSettingRemoteSdp = false
                completion?.invoke(null)
                return@setRemoteDescription
            }

            // An incoming offer is answered by setting a local description; isSettingRemoteSdp
            // stays true until that finishes.
            setLocalSdp { error ->
                if (error != null) {
                    Logging.logWebrtc("PeerConnectionWrapper\$setRemoteSdp($RTC_TAG)\$setLocalSdp", "error:$error")
                }
                offerState.isSettingRemoteSdp = false
                completion?.invoke(error)
            }
        }

    }

    /**
     * Playback channel buffer changes are only logged.
     */
    override fun onBufferedAmountChange(previousAmount: Long) {
        Timber.d("PeerConnectionWrapper onBufferedAmountChange: $previousAmount")
    }

    /**
     * Copies the remaining bytes out of the buffer, logs them as UTF-8 text and passes the raw
     * bytes to the callback.
     */
    override fun onMessage(buffer: DataChannel.Buffer) {
        val data = buffer.data
        val bytes = ByteArray(data.remaining())
        data.get(bytes)
        Timber.d("PeerConnectionWrapper onMessage: ${String(bytes, Charsets.UTF_8)}")
        callback?.onDataReceived(this@PeerConnectionWrapper, bytes)
    }

    override fun onStateChange() {
        // Logs the state of the remote-opened channel, not of the channel this observer is
        // registered on.
        Timber.d("PeerConnectionWrapper onStateChange: ${dataChannel?.state()}" )
    }

    /**
     * Candidates are applied only once a remote description exists and are buffered until then;
     * errors from applying one are only logged.
     */
    fun addRemoteCandidate(candidate: IceCandidate) {
        if (isClosed()) {
            Timber.tag(RTC_TAG).w("${getLogPrefix()} - Trying to addRemoteCandidate to closed connection - refused")
            return
        }

        if (peerConnection.remoteDescription != null) {
            peerConnection.addCandidate(candidate, scope) { error ->
                if (error != null) {
                    Logging.logWebrtc("PeerConnectionWrapper\$addRemoteCandidate($RTC_TAG)\$addCandidate", "error:$error")

                    Timber.tag(RTC_TAG).d("${getLogPrefix()} - Error applying ICE candidate - ${error.message}")
                }
            }
            return
        }

        pendingCandidates.add(candidate)
    }

    /**
     * A second call returns early because the first one set peerConnectionState to CLOSED.
     */
    fun close() {
        Timber.tag(RTC_TAG).d("${getLogPrefix()} - Peerconnection is going to close")
        Logging.logWebrtc("PeerConnectionWrapper\$close", "connectionState:${peerConnectionState}")
        // Close is refused only when the connection is already closed.
        if (isClosed()) {
            Timber.tag(RTC_TAG).d("${getLogPrefix()} - Peerconnection not in state for close:${peerConnectionState}")
            return
        }

        // The callback hears CLOSED before it is detached, since it is set to null right after.
        callback?.onConnectionStateChanged(this@PeerConnectionWrapper, PeerConnection.PeerConnectionState.CLOSED)
        callback = null
        reconnectListener = null
        reconnecter.dispose()
        // From here every method guarded by isClosed refuses its work.
        peerConnectionState = PeerConnection.PeerConnectionState.CLOSED

        peerConnection.close()
        peerConnection.dispose()
        playbackDataChannel?.unregisterObserver()
        playbackDataChannel?.close()
        dataChannel?.close()
    }

    fun getCallback() = callback

    fun getPeerConnectionState() = peerConnectionState

    override fun toString() = "Wrapper: ID = $connectionId, peerId = $remotePeerId, connectionState = $peerConnectionState"

    /**
     * Creates and sets the local description, sends it through the callback, and then calls
     * completion once with null on success or with the failure wrapped in Error.
     */
    private fun setLocalSdp(completion: ((Error?) -> Unit)?) {
        if (isClosed()) {
            Timber.tag(RTC_TAG).w("${getLogPrefix()} - Trying to setLocalSdp on closed connection - refused")
            completion?.invoke(null)
            return
        }
        Timber.tag(RTC_TAG).d("${getLogPrefix()} - Trying to set local SDP")
        peerConnection.setLocalDescription(scope) { result ->
            reconnecter.restartGeneralMessageTimer()

            if (result.isSuccess) {
                // Inside the isSuccess branch the value is present; the SDP is relayed only after
                // the library accepted it.
                val sdp = result.getOrNull()!!
                Timber.tag(RTC_TAG).d("${getLogPrefix()} - ${sdp.type} created")
                reconnecter.restartGeneralMessageTimer()
                callback?.onSessionDescription(this@PeerConnectionWrapper, sdp)
                completion?.invoke(null)
            }

            val error = result.exceptionOrNull()
            if (error != null) {
                if (peerConnectionState == PeerConnection.PeerConnectionState.CLOSED ) {
                    Timber.tag(RTC_TAG).w("${getLogPrefix()} - Trying to set localSDp while peerConnectionState is Closed")
                }
                Logging.logWebrtc("PeerConnectionWrapper\$setLocalSdp($RTC_TAG)\$setLocalDescription", "error:$error")
                completion?.invoke(Error(error))
            }

        }
    }

    fun getIceConnectionState() = iceConnectionState

    fun getPeerId() = remotePeerId

    /**
     * Log tags used by Timber for general, event and candidate messages.
     */
    private companion object {
        private const val RTC_TAG = "rtc"
        private const val RTC_TAG_EVENT = "rtcEvent"
        private const val RTC_TAG_EVENT_CANDIDATE = "rtcEventCandidate"
    }
}
