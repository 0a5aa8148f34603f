/*
 * Watches ICE and peer-connection state changes and runs two timeouts on the supplied scope,
 * calling back into the delegate when they expire. The reconnect timer checks ICE again when it
 * expires: if ICE is still not connected it asks the delegate for a restart and rearms itself, so
 * restarts repeat until ICE connects. The force-reconnect timer starts when the peer connection
 * leaves CONNECTED and calls onForceReconnect if CONNECTED is not reported in time. Each timer
 * cancels its previous job before launching, so at most one of each is pending. dispose cancels
 * both timers and drops the delegate.
 */
package cz.talsator.monitoring.webrtc.peerConnection

import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.webrtc.models.ReconnectSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class PeerConnectionReconnect(
    private val scope: CoroutineScope,
    private var delegate: PeerConnectionReconnect.Delegate?,
    private val settings: ReconnectSettings
) : CoroutineScope {

    interface Delegate {
        fun onRestartRequested()
        fun onForceReconnect()

        fun getIceConnectionState(): PeerConnection.IceConnectionState
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private var reconnectJob: Job? = null

    /**
     * If ICE is still down, this requests a restart and rearms with the default general timeout,
     * so a restart repeats every generalMessageTimeoutInMs until ICE connects or the job is
     * cancelled.
     */
    private fun onReconnectTimerExpired() {
        if (isIceConnected()) {
            reconnectJob?.cancel()
        } else {
            delegate?.onRestartRequested()
            startReconnectTimer()
        }
    }

    /**
     * CLOSED counts as connected here, so a closed connection also ends the retry loop; a null
     * delegate gives null and so false.
     */
    private fun isIceConnected(): Boolean {
        val connectionState = delegate?.getIceConnectionState()
        return connectionState == PeerConnection.IceConnectionState.CONNECTED ||
            connectionState == PeerConnection.IceConnectionState.CLOSED ||
            connectionState == PeerConnection.IceConnectionState.COMPLETED
    }

    private fun startDisconnectTimer() {
        startReconnectTimer(settings.disconnectTimeoutInMs)
    }

    private var forceReconnectJob: Job? = null

    private fun startForceReconnectTimer() {
        forceReconnectJob?.cancel()
        forceReconnectJob = launch {
            delay(settings.disconnectedIntervalThresholdInMs)
            if (isActive) {
                Logging.logWebrtc("PeerConnectionReconnect\$startForceReconnectTimer", "forceReconnectNeeded")
                delegate?.onForceReconnect()
            }
        }
    }

    private fun startGeneralMessageTimer() {
        startReconnectTimer(settings.generalMessageTimeoutInMs)
    }

    /**
     * Cancel-then-launch keeps a single pending timer, so a later state replaces the deadline. For
     * example, FAILED arriving during a DISCONNECTED wait drops the disconnect timeout and starts
     * the general one.
     */
    private fun startReconnectTimer(delayInMs: Long = settings.generalMessageTimeoutInMs) {
        reconnectJob?.cancel()
        reconnectJob = launch {
            delay(delayInMs)
            if (isActive) {
                onReconnectTimerExpired()
            }
        }
    }

    /**
     * Clearing the delegate turns any callback still reached after this into a no-op.
     */
    fun dispose() {
        Timber.d("PeerConnectionReconnected is disposing.")
        forceReconnectJob?.cancel()
        forceReconnectJob = null
        reconnectJob?.cancel()
        reconnectJob = null
        delegate = null
    }

    fun onIceConnectionStateChanged(newState: PeerConnection.IceConnectionState) {
        when (newState) {
            // These states cancel only the reconnect timer; the force-reconnect timer is governed
            // solely by onPeerConnectionStateChanged.
            PeerConnection.IceConnectionState.CONNECTED , PeerConnection.IceConnectionState.CLOSED, PeerConnection.IceConnectionState.COMPLETED -> {
                reconnectJob?.cancel()
            }
            PeerConnection.IceConnectionState.FAILED -> {
                // On FAILED the restart is requested at once, and the timer then checks whether it
                // worked.
                delegate?.onRestartRequested()
                startGeneralMessageTimer()
            }
            PeerConnection.IceConnectionState.DISCONNECTED -> {
                startDisconnectTimer()
            }
            else -> startGeneralMessageTimer()
        }
    }

    fun restartGeneralMessageTimer() {
        startGeneralMessageTimer()
    }

    fun onPeerConnectionStateChanged(newState: PeerConnection.PeerConnectionState) {
        if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
            forceReconnectJob?.cancel()
            forceReconnectJob = null
        } else {
            // A timer starts only if none is recorded, so repeated non-CONNECTED states do not
            // push the deadline back. After it fires the job stays non-null, so no new one is
            // scheduled until CONNECTED resets it.
            if (forceReconnectJob == null) {
                startForceReconnectTimer()
            }
        }
    }
}
