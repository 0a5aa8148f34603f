package cz.talsator.monitoring.webrtc.peerConnection.factories

import org.webrtc.MediaConstraints

/**
 * Media constraints for peer connections and audio sources; iceRestart asks for new ICE credentials.
 */
object RtcMediaConstraintsFactory {
    fun create(iceRestart: Boolean): MediaConstraints = MediaConstraints().apply {
        if (iceRestart) mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
    }
}
