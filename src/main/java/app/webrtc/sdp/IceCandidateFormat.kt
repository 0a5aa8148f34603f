package app.webrtc.sdp

import org.webrtc.IceCandidate

// Multi-line description of the candidate, with "unknown" for missing values.
internal val IceCandidate.description: String get() {
    val sdp = sdp ?: "unknown"
    val index = sdpMLineIndex
    val sdpMid = sdpMid ?: "unknown"
    // No trimIndent here, so the text starts with a newline and keeps its indentation.
    return """
    candidate: sdp - $sdp
    sdpMLineIndex - $index
    sdpMid - $sdpMid
    """
}
