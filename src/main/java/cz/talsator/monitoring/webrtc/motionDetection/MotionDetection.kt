/*
 * Turns the frames of a WebRTC video track into a stream of motion percentages. Each frame is
 * scaled to a quarter of its width and height, converted to I420, copied into an OpenCV matrix and
 * passed to a MOG2 background subtractor, whose foreground mask is written into frameMat. Frames
 * wait until the one-time OpenCV load finishes, and are dropped if it fails. The subtractor and
 * the mask persist across frames, so the background model builds up over every frame this instance
 * processes.
 */
package cz.talsator.monitoring.webrtc.motionDetection

import java.io.Closeable
import java.nio.ByteBuffer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import org.opencv.android.OpenCVLoader
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.video.BackgroundSubtractorMOG2
import org.opencv.video.Video
import org.webrtc.VideoFrame
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

import timber.log.Timber

class MotionDetection : Closeable {

    companion object {
        /**
         * Starts once per process on the IO dispatcher; every flow awaits the same result, which
         * is true only if loading succeeded.
         */
        private val OPENCV = GlobalScope.async(Dispatchers.IO) {
            Timber.d("OpenCV init")
            OpenCVLoader.initDebug()
        }

        private fun createMat() = Mat()

        private fun createSubtractor() = Video.createBackgroundSubtractorMOG2()
    }

    private val frameMat: Mat by lazy {
        createMat()
    }

    private val subtractor: BackgroundSubtractorMOG2 by lazy {
        createSubtractor()
    }

    override fun close() {
        frameMat.release()
    }

    /**
     * Nothing runs until the flow is collected, and cancelling collection removes the sink from
     * the track.
     */
    fun detectMotion(track: VideoTrack): Flow<Double> = callbackFlow<VideoFrame> {
                // Frames are retained here and released further down the pipeline
                val sink = VideoSink { frame ->
                    frame.retain()
                    // If the channel is closed, the frame is released here so its retain is
                    // balanced.
                    trySendBlocking(frame).onFailure { frame.release() }
                }
                track.addSink(sink)
                awaitClose { track.removeSink(sink) }
            }
            .buffer(Channel.RENDEZVOUS)
            .map {
                val buffer = it.buffer
                // For example, 1280×720 becomes 320×180 as a separate buffer, so the source frame
                // can be released next.
                val scaledBuffer = buffer.cropAndScale(0, 0, buffer.width, buffer.height, buffer.width / 4, buffer.height / 4)
                it.release()
                scaledBuffer
            }
            .map {
                val i420Buffer = it.toI420()
                it.release()
                i420Buffer
            }
            .filter {
                // Suspends until loading finishes; after a failed load, each frame is released and
                // dropped.
                val init = OPENCV.await()
                if (!init) {
                    it?.release()
                }
                init
            }
            .map {
                it?.let { buffer ->
                    val byteBuffer = ByteBuffer.allocateDirect(buffer.dataY.capacity() + buffer.dataU.capacity() + buffer.dataV.capacity())
                    byteBuffer.put(buffer.dataY)
                    byteBuffer.put(buffer.dataU)
                    byteBuffer.put(buffer.dataV)
                    byteBuffer.flip()
                    // The matrix views height×width bytes from the start of the copy, which begins
                    // with the Y plane, as single-channel 8-bit data.
                    val mat = Mat(buffer.height, buffer.width, CvType.CV_8UC1, byteBuffer)
                    buffer.release()
                    mat
                }
            }
            .map {
                // Updates the background model with this frame and overwrites frameMat with its
                // foreground mask.
                subtractor.apply(it, frameMat)
                // A 320×180 mask with 5760 nonzero pixels gives 5760 × 100 / 57600 = 10.0 percent.
                it?.release()
                (Core.countNonZero(frameMat) * 100) / frameMat.size().area()
            }
            .flowOn(Dispatchers.Default)
}
