// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): a track with id, kind, enabled flag and state (called members only).
package org.webrtc;

public abstract class MediaStreamTrack {
    public enum State {
        LIVE,
        ENDED
    }

    private final String kind;
    private boolean enabled = true;
    private State state = State.LIVE;

    MediaStreamTrack(String id, String kind) {
        this.kind = kind;
    }

    public String kind() {
        return kind;
    }

    boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public State state() {
        return state;
    }
}
