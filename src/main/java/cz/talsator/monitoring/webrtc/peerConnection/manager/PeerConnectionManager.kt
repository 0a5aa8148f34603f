/*
 * Keeps one PeerConnectionWrapper per remote device id and connects those wrappers to a single
 * PeerConnectionManagerCallback. Incoming signaling enters through onMessageReceived, which sends
 * SDP, ICE and BYE messages to the sender's wrapper; SDP creates a wrapper if none exists. Events
 * raised by the wrappers come back through wrapperCallback and go out as onSignalingMessage calls
 * addressed to that peer. connect adds map entries and the stop methods remove them, and the
 * manager tells its callback when the map has become empty. release nulls both callbacks, so
 * nothing more reaches the manager's callback afterwards.
 */
package cz.talsator.monitoring.webrtc.peerConnection.manager

import cz.talsator.monitoring.webrtc.extensions.describeIceCandidate
import cz.talsator.monitoring.webrtc.models.ReconnectSettings
import cz.talsator.monitoring.webrtc.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.webrtc.peerConnection.PeerConnectionWrapper
import cz.talsator.monitoring.webrtc.peerConnection.PeerConnectionWrapperCallback

import kotlinx.coroutines.CoroutineScope

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

import timber.log.Timber

class PeerConnectionManager(
    private val localDeviceId: String,
    private val iceServers: List<PeerConnection.IceServer>,
    private var callback: PeerConnectionManagerCallback?,
    private val scope: CoroutineScope,
    private val reconnectSettings: ReconnectSettings = ReconnectSettings.DEFAULT,
) {
    /**
     * Keyed by peer device id, so each peer has at most one wrapper; the stop methods and
     * checkAllClosed treat removal from this map as the connection being closed.
     */
    private var peerConnections: MutableMap<String, PeerConnectionWrapper> = mutableMapOf()
    /**
     * One listener is shared by every wrapper this manager creates, and it tags each event with
     * the wrapper's peerDeviceId. Wrappers created after release get a null listener.
     */
    private var wrapperCallback: PeerConnectionWrapperCallback? = object : PeerConnectionWrapperCallback {
        override fun onNegotiationNeeded(wrapper: PeerConnectionWrapper) {
            // Drop the old connection and set up a fresh one to the same peer
            (this@PeerConnectionManager).peerConnections.remove(wrapper.peerDeviceId)?.let {
                it.setListener(null)
                it.close()
                // The entry was removed first, so connect finds no wrapper, builds a new one and
                // sends a fresh offer; if the id was not in the map, nothing happens.
                connect(it.peerDeviceId)
            }
        }

        override fun onIceCandidate(wrapper: PeerConnectionWrapper, candidate: IceCandidate) {
            // Each locally gathered candidate goes out on its own as a one-element ADD_ICE list.
            sendAddIceCandidate(candidate, wrapper.peerDeviceId)
        }

        override fun onIceCandidatesRemoved(
            wrapper: PeerConnectionWrapper,
            candidates: List<IceCandidate>,
        ) {
            sendRemoveIceCandidates(candidates, wrapper.peerDeviceId)
        }

        override fun onPeerConnectionStateChanged(
            wrapper: PeerConnectionWrapper,
            state: PeerConnection.PeerConnectionState,
        ) {
            callback?.onConnectionStateChanged(this@PeerConnectionManager, state, wrapper.peerDeviceId)
        }

        override fun onMessageReceived(wrapper: PeerConnectionWrapper, message: ByteArray) {
            callback?.onPeerMessage(message, wrapper.peerDeviceId)
        }

        override fun onLocalDescriptionSet(
            wrapper: PeerConnectionWrapper,
            sdp: SessionDescription?,
        ) {
            sendSessionDescription(sdp, wrapper.peerDeviceId)
        }
    }

    /**
     * The callback is notified only when the map is empty at call time, so stopping one of two
     * peers reports nothing and stopping the last one reports once.
     */
    private fun checkAllClosed() {
        if (peerConnections.isEmpty()) {
            Timber.tag("rtc").w("All connections are closed")
            callback?.onAllConnectionsClosed(this)
        }
    }

    /**
     * Returns the existing wrapper unchanged; otherwise builds one with the shared listener,
     * stores it and announces its media tracks before returning it.
     */
    private fun getOrCreateWrapper(peerDeviceId: String): PeerConnectionWrapper {
        Timber.tag("rtc").d("Peer connections before $peerConnections")
        val peerConnectionWrapper = peerConnections[peerDeviceId]
        if (peerConnectionWrapper != null) {
            Timber.tag("rtc").d("Getting existing peer connection for peer device $peerDeviceId")
            return peerConnectionWrapper
        }

        Timber.tag("rtc").d("PCM creating PeerConnection to deviceId: $peerDeviceId")
        val newPeerConnectionWrapper = PeerConnectionWrapper(
            localDeviceId = localDeviceId,
            peerDeviceId = peerDeviceId,
            iceServers = iceServers,
            listener = wrapperCallback,
            scope = scope,
            reconnectSettings = reconnectSettings,
        )
        peerConnections[peerDeviceId] = newPeerConnectionWrapper
        // The new wrapper is already in the map here, so the callback can find it with
        // getPeerConnection.
        callback?.onMediaTracksReady(this, newPeerConnectionWrapper.mediaTracks, peerDeviceId)
        Timber.tag("rtc").d("Peer connections after $peerConnections")
        return newPeerConnectionWrapper
    }

    /**
     * A BYE is only passed on to the callback, and only if a wrapper exists for the sender; the
     * map is left unchanged, so closing is up to the callback, for example via stopPeerConnection.
     */
    private fun processBye(fromDeviceId: String) {
        Timber.tag("rtc").d("PCM is about to process rtc bye message for: $fromDeviceId")
        if (peerConnections.containsKey(fromDeviceId)) {
            callback?.onPeerBye(this, fromDeviceId)
        } else {
            Timber.tag("rtc").i("PCM processing failed - no PeerConnection for: $fromDeviceId")
        }
    }

    /**
     * ICE from a peer without a wrapper, or with null data, such as a payload that failed the cast
     * in onMessageReceived, is logged and dropped, and no connection is created.
     */
    private fun processIceMessage(
        fromDeviceId: String,
        type: RtcSubtype,
        data: RtcMessageData.IceCandidates?,
    ) {
        Timber.tag("rtc").i("PCM is about to process rtc ice message for: $fromDeviceId")
        val peerConnectionWrapper = peerConnections[fromDeviceId]
        if (peerConnectionWrapper == null) {
            Timber.tag("rtc").i("PCM ice processing failed - no PeerConnection for `$fromDeviceId`")
            return
        }
        if (data == null) {
            Timber.tag("rtc").i("PCM ice processing failed - no ice data for `$fromDeviceId`")
            return
        }

        // ADD_ICE passes candidates to the wrapper one at a time, while REMOVE_ICE logs each one
        // and then passes the whole list in a single call.
        when (type) {
            RtcSubtype.ADD_ICE -> {
                for (candidate in data.candidates) {
                    Timber.tag("rtc").d("PCM - addIceCandidate for: $fromDeviceId")
                    Timber.tag("rtcEventCandidate").w(describeIceCandidate(candidate))
                    peerConnectionWrapper.addIceCandidate(candidate)
                }
            }
            RtcSubtype.REMOVE_ICE -> {
                for (candidate in data.candidates) {
                    Timber.tag("rtc").d("PCM - removeIceCandidate for: $fromDeviceId")
                    Timber.tag("rtcEventCandidate").w(describeIceCandidate(candidate))
                }
                peerConnectionWrapper.removeIceCandidates(data.candidates)
            }
            else -> {} // Handled in onMessageReceived
        }
    }

    /**
     * Unlike ICE, an SDP from an unknown peer creates a wrapper, which is how a remote offer sets
     * up the answering side; a missing payload becomes a null description.
     */
    private fun processSessionDescription(
        fromDeviceId: String,
        data: RtcMessageData.SessionDescription?,
    ) {
        val peerConnectionWrapper = getOrCreateWrapper(fromDeviceId)
        peerConnectionWrapper.setRemoteDescription(data?.sessionDescription)
    }

    private fun sendAddIceCandidate(candidate: IceCandidate, peerDeviceId: String) {
        dispatchToCallback(
            subtype = RtcSubtype.ADD_ICE,
            data = RtcMessageData.IceCandidates(listOf(candidate)),
            peerDeviceId = peerDeviceId,
        )
    }

    private fun sendRemoveIceCandidates(candidates: List<IceCandidate>, peerDeviceId: String) {
        dispatchToCallback(
            subtype = RtcSubtype.REMOVE_ICE,
            data = RtcMessageData.IceCandidates(candidates),
            peerDeviceId = peerDeviceId,
        )
    }

    /**
     * All outgoing signaling goes through here, and nothing is sent once callback is null.
     */
    private fun dispatchToCallback(subtype: RtcSubtype, data: RtcMessageData?, peerDeviceId: String) {
        callback?.onSignalingMessage(
            manager = this,
            subtype = subtype,
            data = data,
            toDeviceId = peerDeviceId,
        )
    }

    /**
     * A null description still produces an SDP message, with null data.
     */
    private fun sendSessionDescription(sdp: SessionDescription?, peerDeviceId: String) {
        dispatchToCallback(
            subtype = RtcSubtype.SDP,
            data = sdp?.let { RtcMessageData.SessionDescription(it) },
            peerDeviceId = peerDeviceId,
        )
    }

    /**
     * completion receives null only when the target is this device; otherwise it receives the new
     * or existing wrapper after createOffer. Calling this twice for one peer reuses the wrapper
     * and creates a second offer.
     */
    fun connect(
        peerDeviceId: String,
        completion: ((PeerConnectionWrapper?) -> Unit)? = null,
    ) {
        Timber.tag("rtc").d("PCM connecting and sending offer to deviceId: $peerDeviceId")

        if (peerDeviceId == localDeviceId) {
            Timber.tag("rtc").v("PCM trying to connect to localDevice")
            completion?.invoke(null)
        } else {
            Timber.tag("rtc").d("PCM connecting and sending offer to deviceId: $peerDeviceId")
            val peerConnectionWrapper = getOrCreateWrapper(peerDeviceId)
            peerConnectionWrapper.createOffer()
            completion?.invoke(peerConnectionWrapper)
        }
    }

    /**
     * Wrappers stay in the map and are not closed; use the stop methods to close them.
     */
    fun release() {
        wrapperCallback = null
        callback = null
    }

    fun getCallback(): PeerConnectionManagerCallback? = callback

    fun getPeerConnection(peerDeviceId: String): PeerConnectionWrapper? =
        peerConnections[peerDeviceId]

    fun getAllPeerConnections(): List<PeerConnectionWrapper> =
        peerConnections.values.toList()

    /**
     * The as? casts turn a mismatched payload into null, which SDP forwards as a null description
     * and ICE rejects; a null or any other subtype is ignored.
     */
    fun onMessageReceived(sender: String, subtype: RtcSubtype?, data: RtcMessageData?) {
        Timber.tag("rtc").d("PCM handling message. Sender: $sender. Subtype: $subtype. Data: $data.")
        if (sender == localDeviceId) {
            Timber.tag("rtc").v("PCM received own message - $subtype")
            return
        }

        when (subtype) {
            RtcSubtype.SDP -> processSessionDescription(sender, data as? RtcMessageData.SessionDescription)
            RtcSubtype.ADD_ICE, RtcSubtype.REMOVE_ICE -> {
                processIceMessage(sender, subtype, data as? RtcMessageData.IceCandidates)
            }
            RtcSubtype.BYE -> processBye(sender)
            else -> return // Ignore other messages
        }
    }

    /**
     * completion runs exactly once either way; for an unknown peer no BYE is sent and
     * checkAllClosed is not called.
     */
    fun stopPeerConnection(peerDeviceId: String, completion: (() -> Unit)? = null) {
        Timber.tag("rtc").d("Stop peer connection to device $peerDeviceId")
        val peerConnectionWrapper = peerConnections.remove(peerDeviceId)

        peerConnectionWrapper?.let {
            Timber.d("Closing $it")
            it.close()
            // The peer is told with a BYE carrying null data.
            dispatchToCallback(subtype = RtcSubtype.BYE, data = null, peerDeviceId = peerDeviceId)
            checkAllClosed()
            // Returning here stops completion from being invoked a second time below.
            if (completion != null) {
                completion()
                return
            }
        }
        completion?.invoke()
    }

    /**
     * The map is copied and cleared before closing, so it is already empty while the wrappers
     * close. With three peers, three BYE messages go out, followed by one onAllConnectionsClosed,
     * which is called even if there were no peers.
     */
    fun stopAllPeerConnections() {
        Timber.tag("rtc").d("Stop all peer connections")
        val connections = peerConnections.toMap()
        peerConnections.clear()

        connections.values.forEach {
            it.close()
            dispatchToCallback(RtcSubtype.BYE, null, it.peerDeviceId)
        }

        callback?.onAllConnectionsClosed(this)
    }
}
