// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): the add-candidate callbacks (called members only).
package org.webrtc;

public interface AddIceObserver {
    void onAddSuccess();

    void onAddFailure(String error);
}
