// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): an audio track that keeps its volume; no sound is played (called members only).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    private double volume = 1.0;

    AudioTrack(String id) {
        super(id, "audio");
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
