// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): a data channel whose messages go in-process to the paired peer's end (called members only).
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public boolean negotiated = false;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING,
        OPEN,
        CLOSING,
        CLOSED
    }

    private final String label;
    private final int id;
    private final Executor signaling;
    private volatile Observer observer;
    private volatile State state = State.CONNECTING;
    // The other end, in the paired peer; set by PeerConnection once both are connected.
    volatile DataChannel remote;

    DataChannel(String label, int id, Executor signaling) {
        this.label = label;
        this.id = id;
        this.signaling = signaling;
    }

    public String label() {
        return label;
    }

    public int id() {
        return id;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void unregisterObserver() {
        observer = null;
    }

    // Copies the remaining bytes and delivers them to the other end's observer on the signaling thread.
    public boolean send(Buffer buffer) {
        DataChannel target = remote;
        if (state != State.OPEN || target == null) return false;
        ByteBuffer copy = ByteBuffer.allocate(buffer.data.remaining());
        copy.put(buffer.data.duplicate()).flip();
        signaling.execute(() -> {
            Observer o = target.observer;
            if (o != null && target.state == State.OPEN) o.onMessage(new Buffer(copy, buffer.binary));
        });
        return true;
    }

    void setState(State newState) {
        if (state == newState) return;
        state = newState;
        signaling.execute(() -> {
            Observer o = observer;
            if (o != null) o.onStateChange();
        });
    }

    public void close() {
        setState(State.CLOSED);
        DataChannel target = remote;
        remote = null;
        if (target != null) {
            target.remote = null;
            target.setState(State.CLOSED);
        }
    }
}
