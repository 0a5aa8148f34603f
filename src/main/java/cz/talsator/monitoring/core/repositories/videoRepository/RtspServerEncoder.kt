package cz.talsator.monitoring.core.repositories.videoRepository

import android.media.MediaCodec
import android.media.MediaFormat
import com.pedro.rtspserver.server.RtspServer
import org.webrtc.EglBase
import java.nio.ByteBuffer

/**
 * Serves the frames of a video track as an RTSP stream on the given port; stop ends the server.
 */
class RtspServerEncoder(eglContext: EglBase.Context, port: Int) : H264FrameEncoder(2_500_000) {
    private val server = RtspServer(port)

    // The server starts once the encoder has given the stream's SPS and PPS.
    override fun onOutputFormat(format: MediaFormat) {
        server.setVideoInfo(format.getByteBuffer("csd-0"), format.getByteBuffer("csd-1"), null)
        server.startServer()
    }

    override fun onEncoded(data: ByteBuffer, info: MediaCodec.BufferInfo) {
        server.sendVideo(data, info)
    }

    override fun onStopped() {
        server.stopServer()
    }
}
