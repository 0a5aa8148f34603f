// Stand-in for RootEncoder (JitPack only): an RTSP server that takes the stream's parameter sets and video frames but serves no clients (called members only).
package com.pedro.rtspserver.server;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class RtspServer {
    public RtspServer(int port) {
    }

    public void setVideoInfo(ByteBuffer sps, ByteBuffer pps, ByteBuffer vps) {
    }

    public void startServer() {
    }

    public void stopServer() {
    }

    public void sendVideo(ByteBuffer videoBuffer, MediaCodec.BufferInfo info) {
    }
}
