// Stand-in for RootEncoder (JitPack only): the RTP channel id RtpFrame compares with (called members only).
package com.pedro.rtsp.utils;

public final class RtpConstants {
    // Interleaved RTSP carries RTP on the even channel 0 and RTCP on 1.
    public static int rtpChannel = 0;
}
