// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): a device decoder factory (called members only).
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
