// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): a codec name (called members only).
package org.webrtc;

public class VideoCodecInfo {
    public final String name;

    VideoCodecInfo(String name) {
        this.name = name;
    }
}
