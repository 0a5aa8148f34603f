// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): receives video frames (called members only).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
