// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): receives what a capturer produces (called members only).
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
