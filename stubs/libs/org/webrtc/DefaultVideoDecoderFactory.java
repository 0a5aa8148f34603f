// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): reports the codecs a device decoder would offer (called members only).
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }

    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[] {new VideoCodecInfo("VP8"), new VideoCodecInfo("VP9"), new VideoCodecInfo("H264")};
    }
}
