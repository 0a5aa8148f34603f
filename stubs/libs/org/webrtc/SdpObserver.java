// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): the session description callbacks (called members only).
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
