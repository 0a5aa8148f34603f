// Stand-in for WebRTC (io.github.webrtc-sdk:android natives cannot load on the JVM): a video track that hands frames to its sinks and, once connected, to the paired peer's receiving track (called members only).
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new CopyOnWriteArrayList<>();
    // The receiving track of the connected peer, set by PeerConnection.
    volatile VideoTrack remote;

    VideoTrack(String id) {
        super(id, "video");
    }

    public void addSink(VideoSink sink) {
        if (sink != null && !sinks.contains(sink)) sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void deliver(VideoFrame frame) {
        if (!enabled()) return;
        for (VideoSink sink : sinks) sink.onFrame(frame);
        VideoTrack target = remote;
        if (target != null) target.deliver(frame);
    }
}
