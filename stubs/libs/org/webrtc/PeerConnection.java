// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): two peer connections in one JVM pair through the SDP they exchange (called members only).
package org.webrtc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onConnectionChange(PeerConnectionState newState) {
        }

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(Arrays.asList(uri), username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    // All peer connections of this JVM by the id their SDP carries; observer calls run on one thread, in order.
    private static final Map<String, PeerConnection> PEERS = new ConcurrentHashMap<>();
    static final ExecutorService SIGNALING = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "webrtc-signaling");
        thread.setDaemon(true);
        return thread;
    });
    private static final Object LOCK = new Object();
    private static final AtomicInteger PORTS = new AtomicInteger(50000);
    private static final String PEER_ATTRIBUTE = "a=x-peer-id:";

    private final String id = UUID.randomUUID().toString();
    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<DataChannel> dataChannels = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private String remotePeerId;
    private PeerConnection peer;
    private int sdpVersion;
    private boolean gathered;
    private boolean negotiationPending;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;

    PeerConnection(Observer observer) {
        this.observer = observer;
        PEERS.put(id, this);
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        synchronized (LOCK) {
            MediaStreamTrack received = track instanceof VideoTrack
                    ? new VideoTrack(UUID.randomUUID().toString())
                    : new AudioTrack(UUID.randomUUID().toString());
            RtpTransceiver transceiver = new RtpTransceiver(new RtpSender(track), new RtpReceiver(received));
            transceivers.add(transceiver);
            negotiationNeeded();
            return transceiver.getSender();
        }
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        synchronized (LOCK) {
            DataChannel channel = new DataChannel(label, init.id, SIGNALING);
            dataChannels.add(channel);
            negotiationNeeded();
            if (peer != null) announceChannels();
            return channel;
        }
    }

    public List<RtpTransceiver> getTransceivers() {
        synchronized (LOCK) {
            return new ArrayList<>(transceivers);
        }
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    // Implicit description: an offer, or the answer when a remote offer is pending.
    public void setLocalDescription(SdpObserver sdpObserver) {
        synchronized (LOCK) {
            if (signalingState == SignalingState.CLOSED) {
                fail(sdpObserver, "SetLocalDescription failed: the peer connection is closed.");
                return;
            }
            boolean answer = signalingState == SignalingState.HAVE_REMOTE_OFFER;
            localDescription = new SessionDescription(
                    answer ? SessionDescription.Type.ANSWER : SessionDescription.Type.OFFER, createSdp());
            setSignalingState(answer ? SignalingState.STABLE : SignalingState.HAVE_LOCAL_OFFER);
            post(sdpObserver::onSetSuccess);
            if (!gathered) {
                gathered = true;
                String candidate = "candidate:1 1 udp 2122260223 127.0.0.1 " + PORTS.getAndIncrement()
                        + " typ host generation 0";
                post(() -> observer.onIceGatheringChange(IceGatheringState.GATHERING));
                post(() -> observer.onIceCandidate(new IceCandidate("0", 0, candidate)));
                post(() -> observer.onIceGatheringChange(IceGatheringState.COMPLETE));
            }
            pair();
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (LOCK) {
            boolean offer = sdp.type == SessionDescription.Type.OFFER;
            boolean answer = sdp.type == SessionDescription.Type.ANSWER || sdp.type == SessionDescription.Type.PRANSWER;
            if (signalingState == SignalingState.CLOSED) {
                fail(sdpObserver, "SetRemoteDescription failed: the peer connection is closed.");
                return;
            }
            if (offer && signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_REMOTE_OFFER
                    || answer && signalingState != SignalingState.HAVE_LOCAL_OFFER || !offer && !answer) {
                fail(sdpObserver, "Failed to set remote " + sdp.type.canonicalForm() + " sdp: Called in wrong state: "
                        + signalingState);
                return;
            }
            remoteDescription = sdp;
            remotePeerId = peerIdOf(sdp.description);
            setSignalingState(offer ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            post(sdpObserver::onSetSuccess);
            pair();
        }
    }

    public void addIceCandidate(IceCandidate candidate, AddIceObserver addIceObserver) {
        synchronized (LOCK) {
            if (remoteDescription == null) {
                post(() -> addIceObserver.onAddFailure("The remote description was null"));
            } else {
                post(addIceObserver::onAddSuccess);
            }
        }
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return signalingState != SignalingState.CLOSED;
    }

    public void close() {
        synchronized (LOCK) {
            if (signalingState == SignalingState.CLOSED) return;
            for (DataChannel channel : dataChannels) channel.close();
            PeerConnection other = peer;
            peer = null;
            setSignalingState(SignalingState.CLOSED);
            setIceConnectionState(IceConnectionState.CLOSED);
            setConnectionState(PeerConnectionState.CLOSED);
            for (RtpTransceiver transceiver : transceivers) unlink(transceiver);
            if (other != null && other.peer == this) {
                other.peer = null;
                for (RtpTransceiver transceiver : other.transceivers) unlink(transceiver);
                other.setIceConnectionState(IceConnectionState.DISCONNECTED);
                other.setConnectionState(PeerConnectionState.DISCONNECTED);
            }
        }
    }

    public void dispose() {
        close();
        PEERS.remove(id);
    }

    private void negotiationNeeded() {
        if (negotiationPending) return;
        negotiationPending = true;
        post(() -> {
            synchronized (LOCK) {
                negotiationPending = false;
            }
            observer.onRenegotiationNeeded();
        });
    }

    // Once both sides hold each other's descriptions and are stable, both connect; then open channels.
    private void pair() {
        PeerConnection other = remotePeerId == null ? null : PEERS.get(remotePeerId);
        if (other == null || !ready() || !other.ready() || !id.equals(other.remotePeerId)) return;
        if (peer == null) {
            peer = other;
            other.peer = this;
            link(other);
            other.link(this);
            for (PeerConnection side : new PeerConnection[] {this, other}) {
                side.setIceConnectionState(IceConnectionState.CHECKING);
                side.setConnectionState(PeerConnectionState.CONNECTING);
            }
            // Connecting takes a moment, as on a network: observers that pass states on to other threads see them in order.
            post(() -> { try { Thread.sleep(200); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } });
            for (PeerConnection side : new PeerConnection[] {this, other}) {
                side.setIceConnectionState(IceConnectionState.CONNECTED);
                side.setConnectionState(PeerConnectionState.CONNECTED);
            }
        }
        announceChannels();
        other.announceChannels();
    }

    private boolean ready() {
        return localDescription != null && remoteDescription != null && signalingState == SignalingState.STABLE;
    }

    // Video sent on transceiver i reaches the peer's receiving track of transceiver i.
    private void link(PeerConnection other) {
        for (int i = 0; i < Math.min(transceivers.size(), other.transceivers.size()); i++) {
            MediaStreamTrack sent = transceivers.get(i).getSender().track();
            MediaStreamTrack received = other.transceivers.get(i).getReceiver().track();
            if (sent instanceof VideoTrack && received instanceof VideoTrack) ((VideoTrack) sent).remote = (VideoTrack) received;
        }
    }

    private static void unlink(RtpTransceiver transceiver) {
        MediaStreamTrack sent = transceiver.getSender().track();
        if (sent instanceof VideoTrack) ((VideoTrack) sent).remote = null;
    }

    private void announceChannels() {
        PeerConnection other = peer;
        if (other == null) return;
        for (DataChannel channel : dataChannels) {
            if (channel.remote != null || channel.state() != DataChannel.State.CONNECTING) continue;
            DataChannel end = new DataChannel(channel.label(), channel.id(), SIGNALING);
            channel.remote = end;
            end.remote = channel;
            end.setState(DataChannel.State.OPEN);
            channel.setState(DataChannel.State.OPEN);
            other.post(() -> other.observer.onDataChannel(end));
        }
    }

    private String createSdp() {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(Math.abs(id.hashCode())).append(' ')
                .append(++sdpVersion).append(" IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
                .append(PEER_ATTRIBUTE).append(id).append("\r\n");
        for (int i = 0; i < transceivers.size(); i++) {
            boolean video = transceivers.get(i).getSender().track() instanceof VideoTrack;
            sdp.append(video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n" : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n")
                    .append("c=IN IP4 0.0.0.0\r\na=mid:").append(i).append("\r\n")
                    .append(video ? "a=rtpmap:96 VP8/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n");
        }
        if (!dataChannels.isEmpty()) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\nc=IN IP4 0.0.0.0\r\na=mid:")
                    .append(transceivers.size()).append("\r\n");
        }
        return sdp.toString();
    }

    private static String peerIdOf(String sdp) {
        int start = sdp == null ? -1 : sdp.indexOf(PEER_ATTRIBUTE);
        if (start < 0) return null;
        start += PEER_ATTRIBUTE.length();
        int end = sdp.indexOf('\r', start);
        return sdp.substring(start, end < 0 ? sdp.length() : end);
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState == state) return;
        signalingState = state;
        post(() -> observer.onSignalingChange(state));
    }

    private void setIceConnectionState(IceConnectionState state) {
        if (iceConnectionState == state) return;
        iceConnectionState = state;
        post(() -> observer.onIceConnectionChange(state));
    }

    private void setConnectionState(PeerConnectionState state) {
        if (connectionState == state) return;
        connectionState = state;
        post(() -> observer.onConnectionChange(state));
    }

    private void fail(SdpObserver sdpObserver, String error) {
        post(() -> sdpObserver.onSetFailure(error));
    }

    private void post(Runnable runnable) {
        SIGNALING.execute(runnable);
    }
}
