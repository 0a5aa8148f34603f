package cz.talsator.monitoring.core.repositories.videoRepository

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import org.webrtc.EglBase
import java.nio.ByteBuffer

/**
 * Records the frames of a video track into an mp4 file; stop closes the file and tells the
 * recorded callback. Playback segments stay on the device for hours, so they take a lower bitrate.
 */
class FileEncoder(
    private val filePath: String,
    private val subjectId: String,
    eglContext: EglBase.Context,
    isPlaybackSegment: Boolean = false
) : H264FrameEncoder(if (isPlaybackSegment) 1_000_000 else 2_500_000) {
    private var muxer: MediaMuxer? = null
    private var track = -1
    private var recordedCallback: VideoRecordingCallback? = null

    fun setRecordedCallback(callback: VideoRecordingCallback) {
        recordedCallback = callback
    }

    override fun onOutputFormat(format: MediaFormat) {
        val fileMuxer = MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        track = fileMuxer.addTrack(format)
        fileMuxer.start()
        muxer = fileMuxer
    }

    override fun onEncoded(data: ByteBuffer, info: MediaCodec.BufferInfo) {
        muxer?.writeSampleData(track, data, info)
    }

    // Without a single encoded frame no file was written and nobody is told.
    override fun onStopped() {
        val fileMuxer = muxer ?: return
        muxer = null
        fileMuxer.stop()
        fileMuxer.release()
        recordedCallback?.onRecordingFinished(filePath, subjectId)
    }
}
