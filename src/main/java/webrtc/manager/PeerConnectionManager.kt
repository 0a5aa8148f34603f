/*
 * Keeps one PeerConnectionWrapper per remote device id and routes signaling between those wrappers
 * and a PeerConnectionListener. Incoming signaling enters through handleMessage, which creates a
 * wrapper on SDP, feeds ICE candidates to an existing wrapper and tears one down on BYE. Outgoing
 * SDP and ICE produced by the wrappers come back through the internal PeerConnectionCallback and
 * leave through emitMessage. Map updates happen on the calling thread, while most closes are
 * launched on the supplied scope. detach clears both callbacks, so wrappers created afterwards get
 * none and the listener receives nothing more.
 */
package webrtc.manager

import cz.talsator.monitoring.webrtc.extensions.describeIceCandidate
import cz.talsator.monitoring.webrtc.models.ReconnectSettings
import cz.talsator.monitoring.webrtc.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.webrtc.peerConnection.PeerConnectionCallback
import cz.talsator.monitoring.webrtc.peerConnection.PeerConnectionWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import timber.log.Timber

/**
 * Delegate and holder of PeerConnection. Manages all peer connections.
 */
class PeerConnectionManager(
    private val localDeviceId: String,
    private val iceServers: List<PeerConnection.IceServer>,
    private var callback: PeerConnectionListener?,
    private val scope: CoroutineScope,
    private val reconnectSettings: ReconnectSettings = ReconnectSettings.DEFAULT
) {

    /**
     * Keyed by remote device id. An entry lives from the first connect or SDP until stop, BYE, a
     * forced reconnect or stopAllPeerConnections removes it.
     */
    private val peerConnections: MutableMap<String, PeerConnectionWrapper> = mutableMapOf()

    /**
     * Handed to each new wrapper. It is nullable so that detach can keep wrappers created later
     * from getting it. Wrappers that already exist keep the instance they were given.
     */
    private var peerConnectionCallback: PeerConnectionCallback? = object : PeerConnectionCallback {

        override fun onConnectionStateChanged(
            wrapper: PeerConnectionWrapper,
            state: PeerConnection.PeerConnectionState
        ) {
            callback?.onConnectionStateChanged(this@PeerConnectionManager, state, wrapper.getPeerId())
        }

        override fun needsForceReconnect(peerWrapper: PeerConnectionWrapper) {
            // The entry is removed first, so the connectToDevice call below misses the map and
            // builds a fresh wrapper instead of reusing the broken one.
            val closedPeerConnection = peerConnections.remove(peerWrapper.getPeerId())

            if (closedPeerConnection != null) {
                // The close runs asynchronously while the replacement is created at once on this
                // thread, so an old and a new wrapper for the same peer can briefly coexist.
                scope.launch {
                    // nullify callback of the closed peer before closing it
                    closedPeerConnection.setCallback(null)
                    closedPeerConnection.close()
                }

                connectToDevice(closedPeerConnection.getPeerId())
            }
        }

        override fun onDataReceived(wrapper: PeerConnectionWrapper, message: ByteArray) {
            callback?.onDataReceived(message, wrapper.getPeerId())
        }

        override fun onSessionDescription(
            wrapper: PeerConnectionWrapper,
            sdp: SessionDescription?
        ) {
            sendSessionDescription(sdp, wrapper.getPeerId())
        }

        override fun onIceCandidate(
            wrapper: PeerConnectionWrapper,
            candidate: IceCandidate
        ) {
            sendAddIceCandidate(candidate, wrapper.getPeerId())
        }

        override fun onIceCandidatesRemoved(
            wrapper: PeerConnectionWrapper,
            candidates: List<IceCandidate>
        ) {
            sendRemoveIceCandidates(candidates, wrapper.getPeerId())
        }
    }

    fun getCallback(): PeerConnectionListener? {
        return callback
    }

    /**
     * Fires only if the map is empty at the moment of the call; callers invoke it right after
     * removing an entry.
     */
    private fun notifyIfAllClosed() {
        if (peerConnections.isEmpty()) {
            Timber.tag("rtc").i("All connections are closed")
            callback?.onAllConnectionsClosed(this)
        }
    }

    private fun getOrCreatePeerConnection(
        peerDeviceId: String
    ): PeerConnectionWrapper {
        Timber.tag("rtc").d("Peer connections before $peerConnections")
        // An existing wrapper is reused as is. A new one is built only when the lookup misses, so
        // repeated connects or SDPs for one device never duplicate it.
        return peerConnections[peerDeviceId]?.apply {
            Timber.tag("rtc").d("Getting existing peer connection for peer device $peerDeviceId")
        } ?: run {
            Timber.tag("rtc").d("PCM creating PeerConnection to deviceId: $peerDeviceId")
            val pcWrapper =
                PeerConnectionWrapper(
                    localDeviceId,
                    peerDeviceId,
                    iceServers,
                    peerConnectionCallback,
                    scope,
                    reconnectSettings
                )
            // The wrapper is registered before its media tracks are reported, so signaling that
            // arrives in the meantime finds it.
            peerConnections[peerDeviceId] = pcWrapper

            // The listener learns of the tracks asynchronously, possibly after this method has
            // already returned the wrapper.
            scope.launch {
                callback?.onMediaTracksCreated(
                    this@PeerConnectionManager,
                    pcWrapper.getMediaTracks(),
                    peerDeviceId
                )
            }

            Timber.tag("rtc").d("Peer connections after $peerConnections")
            pcWrapper
        }
    }

    private fun handleByeMessage(fromDeviceId: String) {
        Timber.tag("rtc").d("PCM is about to process rtc bye message for: $fromDeviceId")

        // An unknown sender only produces an error log; neither onPeerDisconnected nor
        // onAllConnectionsClosed is sent.
        peerConnections.containsKey(fromDeviceId).let { shouldProcess ->
            if (shouldProcess) {
                peerConnections.remove(fromDeviceId)?.let {
                    scope.launch {
                        it.close()
                    }
                }
                // The listener is told synchronously, while the close itself runs later on the
                // scope.
                callback?.onPeerDisconnected(this, fromDeviceId)
                notifyIfAllClosed()
            } else {
                Timber.tag("rtc").e("PCM processing failed - no PeerConnection for: $fromDeviceId")
            }
        }
    }

    private fun handleIceMessage(
        fromDeviceId: String,
        type: RtcSubtype?,
        data: RtcMessageData.IceCandidates?
    ) {
        Timber.tag("rtc").e("PCM is about to process rtc ice message for: $fromDeviceId")

        // ICE is applied only to an existing connection and is otherwise logged and dropped.
        // Unlike SDP, ICE never creates a connection.
        peerConnections[fromDeviceId].let { peerConnection ->
            if (peerConnection != null) {
                data?.let { ice ->
                    when (type) {
                        RtcSubtype.ADD_ICE -> {
                            ice.candidates.forEach {
                                Timber.tag("rtc").d("PCM - addIceCandidate for: $fromDeviceId")
                                Timber.tag("rtcEventCandidate").i(it.describeIceCandidate())
                                peerConnection.addRemoteCandidate(it)
                            }
                        }

                        RtcSubtype.REMOVE_ICE -> {
                            ice.candidates.forEach {
                                Timber.tag("rtc").d("PCM - removeIceCandidate for: $fromDeviceId")
                                Timber.tag("rtcEventCandidate").i(it.describeIceCandidate())
                            }

                            // Removal passes the whole list in one call, while additions go in one
                            // candidate at a time.
                            peerConnection.removeRemoteCandidates(ice.candidates)
                        }

                        else -> {
                        }
                    }
                } ?: run {
                    Timber.tag("rtc")
                        .e("PCM ice processing failed - no ice data for `$fromDeviceId`")
                }
            } else {
                Timber.tag("rtc")
                    .e("PCM ice processing failed - no PeerConnection for `$fromDeviceId`")
            }
        }
    }

    private fun handleSdpMessage(
        fromDeviceId: String,
        data: RtcMessageData.SessionDescription?
    ) {
        // An SDP from a device with no entry creates the wrapper here. A missing or wrongly typed
        // payload still reaches setRemoteSdp as null.
        val peerConnection: PeerConnectionWrapper = getOrCreatePeerConnection(fromDeviceId)
        peerConnection.setRemoteSdp(
            data?.sessionDescription
        )
    }

    /**
     * Trickle a local ICE candidate. The ICE candidate is sent over
     * the signaling channel to other peers.
     */
    private fun sendAddIceCandidate(
        candidate: IceCandidate,
        peerDeviceId: String
    ) {
        // Each local candidate goes out as its own one-element list.
        emitMessage(
            RtcSubtype.ADD_ICE,
            RtcMessageData.IceCandidates(listOf(candidate)),
            peerDeviceId
        )
    }

    private fun sendRemoveIceCandidates(
        candidates: List<IceCandidate>,
        peerDeviceId: String
    ) {
        emitMessage(
            RtcSubtype.REMOVE_ICE,
            RtcMessageData.IceCandidates(candidates),
            peerDeviceId
        )
    }

    /**
     * All outgoing signaling passes through here. After detach, messages are dropped without
     * notice.
     */
    private fun emitMessage(subtype: RtcSubtype, data: RtcMessageData?, peerDeviceId: String) {
        callback?.onSignalingMessage(
            this,
            subtype,
            data,
            peerDeviceId
        )
    }

    private fun sendSessionDescription(
        sdp: SessionDescription?,
        peerDeviceId: String
    ) {
        emitMessage(
            RtcSubtype.SDP,
            sdp?.let { RtcMessageData.SessionDescription(it) },
            peerDeviceId
        )
    }

    fun connectToDevice(peerDeviceId: String, completion: ((PeerConnectionWrapper?) -> Unit)? = null) {
        Timber.tag("rtc").d("PCM connecting and sending offer to deviceId: $peerDeviceId")

        // A device cannot connect to itself; in that case the completion receives null instead of
        // a wrapper.
        if (peerDeviceId == localDeviceId) {
            Timber.tag("rtc").w("PCM trying to connect to localDevice")
            completion?.invoke(null)
            return
        }

        Timber.tag("rtc").d("PCM connecting and sending offer to deviceId: $peerDeviceId")
        // renegotiate is called for new and existing wrappers alike.
        getOrCreatePeerConnection(peerDeviceId).let { peerWrapper ->
            peerWrapper.renegotiate()
            completion?.invoke(peerWrapper)
        }
    }

    fun detach() {
        // Both callbacks are cleared, but the map and its connections stay open.
        peerConnectionCallback = null
        callback = null
    }

    fun getPeerConnection(peerDeviceId: String): PeerConnectionWrapper? {
        return peerConnections[peerDeviceId]
    }

    fun getAllPeerConnections(): List<PeerConnectionWrapper> {
        // Returns a snapshot, so later changes to the map do not affect the list.
        return peerConnections.values.toList()
    }

    /**
     * Handle messages received from signaling channel
     */
    fun handleMessage(
        sender: String,
        subtype: RtcSubtype?,
        data: RtcMessageData?
    ) {
        Timber.tag("rtc").d("PCM handling message. Sender: $sender. Subtype: $subtype. Data: $data.")
        // process message only if it's from another peer
        if (sender == localDeviceId) {
            Timber.tag("rtc").w("PCM received own message - $subtype")
            return
        }

        when (subtype) {
            RtcSubtype.SDP -> {
                // A payload of the wrong type becomes null through the safe cast instead of
                // throwing.
                handleSdpMessage(sender, data as? RtcMessageData.SessionDescription)
            }

            RtcSubtype.ADD_ICE, RtcSubtype.REMOVE_ICE -> {
                handleIceMessage(sender, subtype, data as? RtcMessageData.IceCandidates)
            }

            RtcSubtype.BYE -> {
                handleByeMessage(sender)
            }

            else -> {

            }
        }

    }

    /**
     * Close the peer connection to the given device.
     */
    fun stop(peerDeviceId: String, completion: (() -> Unit)? = null) {
        Timber.tag("rtc").d("Stop peer connection to device $peerDeviceId")
        // If no entry exists, nothing happens except the completion call.
        peerConnections.remove(peerDeviceId)?.let {
            scope.launch {
                Timber.d("Closing $it")
                it.close()
                // The BYE is emitted inside the coroutine after close, so it may reach the
                // listener after the notifyIfAllClosed call below.
                emitMessage(RtcSubtype.BYE, null, peerDeviceId)
            }
            notifyIfAllClosed()
        }
        // The completion runs before the launched close has necessarily finished.
        completion?.invoke()
    }

    /**
     * Close all peer connections.
     */

    fun stopAllPeerConnections() {
        Timber.tag("rtc").d("Stop all peer connections")

        // Copying and then clearing means the map is already empty while each wrapper is closed
        // and its BYE is sent.
        val connectionsCopy = peerConnections.toMap()
        peerConnections.clear()

        connectionsCopy.values.forEach {
            // Unlike stop, this close runs synchronously on the calling thread.
            it.close()
            emitMessage(RtcSubtype.BYE, null, it.getPeerId())
        }

        // Sent unconditionally, even when there were no connections to close.
        callback?.onAllConnectionsClosed(this)
    }

}
