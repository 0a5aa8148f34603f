// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): a helper without a texture (called members only).
package org.webrtc;

public class SurfaceTextureHelper {
    private SurfaceTextureHelper() {
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
