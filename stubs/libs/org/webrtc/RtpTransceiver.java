// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): a sender/receiver pair with a direction (called members only).
package org.webrtc;

public class RtpTransceiver {
    public enum RtpTransceiverDirection {
        SEND_RECV,
        SEND_ONLY,
        RECV_ONLY,
        INACTIVE,
        STOPPED
    }

    private final RtpSender sender;
    private final RtpReceiver receiver;
    private RtpTransceiverDirection direction = RtpTransceiverDirection.SEND_RECV;

    RtpTransceiver(RtpSender sender, RtpReceiver receiver) {
        this.sender = sender;
        this.receiver = receiver;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    public boolean setDirection(RtpTransceiverDirection direction) {
        this.direction = direction;
        return true;
    }

    public void stop() {
        direction = RtpTransceiverDirection.STOPPED;
    }
}
