// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): the sending side of a transceiver (called members only).
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;

    RtpSender(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
