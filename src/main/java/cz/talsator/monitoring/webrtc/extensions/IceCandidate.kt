/*
 * Formats an ICE candidate as a multi-line log string, printing unknown for a null sdp or sdpMid.
 */
package cz.talsator.monitoring.webrtc.extensions

import org.webrtc.IceCandidate

internal fun IceCandidate.describeIceCandidate(): String {
    return """
    candidate: sdp - ${this.sdp ?: "unknown"}
    sdpMLineIndex - $sdpMLineIndex
    sdpMid - ${this.sdpMid ?: "unknown"}
    """
}
