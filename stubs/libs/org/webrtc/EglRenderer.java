// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): only the frame listener type (called members only).
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
