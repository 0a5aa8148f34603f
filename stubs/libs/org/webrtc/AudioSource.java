// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): an audio source without a microphone (called members only).
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }
}
