// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): an EGL holder without EGL (called members only).
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
