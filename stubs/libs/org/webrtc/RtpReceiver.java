// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): the receiving side of a transceiver, with its track (called members only).
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
