// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): only the type the factory builder takes (called members only).
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
