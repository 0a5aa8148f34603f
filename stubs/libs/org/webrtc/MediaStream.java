// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): only the type the peer connection observer names (called members only).
package org.webrtc;

public class MediaStream {
    private MediaStream() {
    }
}
