package cz.talsator.monitoring.core.repositories.videoRepository

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import java.nio.ByteBuffer

/**
 * Encodes the frames of a video track to H.264; FileEncoder and RtspServerEncoder take the output.
 * The encoder is set up with the size of the first frame. Frames are copied from memory (toI420),
 * so the EGL context the subclasses take is not needed.
 */
abstract class H264FrameEncoder(private val bitrate: Int) : VideoSink {
    private var codec: MediaCodec? = null
    private val bufferInfo = MediaCodec.BufferInfo()
    private var firstFrameNs = -1L

    protected abstract fun onOutputFormat(format: MediaFormat)
    protected abstract fun onEncoded(data: ByteBuffer, info: MediaCodec.BufferInfo)
    protected abstract fun onStopped()

    @Synchronized
    override fun onFrame(frame: VideoFrame) {
        val i420 = frame.buffer.toI420()
        try {
            val encoder = codec ?: start(i420.width, i420.height)
            if (firstFrameNs < 0) firstFrameNs = frame.timestampNs
            val index = encoder.dequeueInputBuffer(TIMEOUT_US)
            if (index >= 0) {
                val input = encoder.getInputBuffer(index)!!
                input.clear()
                val chromaWidth = (i420.width + 1) / 2
                val chromaHeight = (i420.height + 1) / 2
                putPlane(input, i420.dataY, i420.strideY, i420.width, i420.height)
                putPlane(input, i420.dataU, i420.strideU, chromaWidth, chromaHeight)
                putPlane(input, i420.dataV, i420.strideV, chromaWidth, chromaHeight)
                encoder.queueInputBuffer(index, 0, input.position(), (frame.timestampNs - firstFrameNs) / 1000, 0)
            }
            drain(false)
        } finally {
            i420.release()
        }
    }

    /**
     * Ends the stream, hands the last output on and releases the encoder; frames after this start a new one.
     */
    @Synchronized
    open fun stop() {
        codec?.let { encoder ->
            val index = encoder.dequeueInputBuffer(TIMEOUT_US)
            if (index >= 0) encoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            drain(true)
            encoder.stop()
            encoder.release()
        }
        codec = null
        firstFrameNs = -1L
        onStopped()
    }

    private fun start(width: Int, height: Int): MediaCodec {
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
        val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder.start()
        codec = encoder
        return encoder
    }

    private fun putPlane(target: ByteBuffer, plane: ByteBuffer, stride: Int, width: Int, height: Int) {
        for (row in 0 until height) {
            val rowData = plane.duplicate()
            rowData.position(row * stride)
            rowData.limit(row * stride + width)
            target.put(rowData)
        }
    }

    // At the end of the stream it waits longer, until the encoder flags the last buffer.
    private fun drain(endOfStream: Boolean) {
        val encoder = codec ?: return
        while (true) {
            val index = encoder.dequeueOutputBuffer(bufferInfo, if (endOfStream) EOS_TIMEOUT_US else 0)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> return
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> onOutputFormat(encoder.outputFormat)
                index >= 0 -> {
                    val data = encoder.getOutputBuffer(index)!!
                    // Codec config (SPS/PPS) travels in the output format, not as a sample.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && bufferInfo.size > 0) {
                        data.position(bufferInfo.offset)
                        data.limit(bufferInfo.offset + bufferInfo.size)
                        onEncoded(data, bufferInfo)
                    }
                    encoder.releaseOutputBuffer(index, false)
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
                }
            }
        }
    }

    companion object {
        const val FRAME_RATE = 15
        private const val TIMEOUT_US = 10_000L
        private const val EOS_TIMEOUT_US = 100_000L
    }
}
