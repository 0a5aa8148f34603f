// Stand-in for RootEncoder (JitPack only): the MPEG-TS packet holder UdpSocket sends (called members only).
package com.pedro.srt.mpeg2ts;

public class MpegTsPacket {
    private final byte[] buffer;

    public MpegTsPacket(byte[] buffer) {
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
