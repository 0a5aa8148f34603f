/*
 * Renders WebRTC frames like its parent and, on selected frames, also encodes the frame as a JPEG
 * and passes the bytes to a listener. onFrame captures on the first frame, because a request is
 * pending from construction, after requestSnapshot, or once ten minutes have passed since the last
 * capture. Conversion runs synchronously on the frame-delivery thread. The frame is turned into
 * I420, rotated into one direct buffer, repacked into an NV21 array and compressed at quality 80.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.util.AttributeSet
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame
import org.webrtc.YuvHelper
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

class SnapshotSurfaceViewRenderer : SurfaceViewRenderer {
    /**
     * Written by requestSnapshot and read in onFrame, which can run on different threads. It
     * starts true, so the first frame is captured.
     */
    @Volatile
    private var snapshotRequested = true
    /**
     * Discards the JPEG until a listener is set.
     */
    private var snapshotListener: ((ByteArray) -> Unit) = { snapshot -> ignoreSnapshot(snapshot) }

    /**
     * Starts at construction time; onFrame resets it after every capture.
     */
    private var lastSnapshotTime = System.currentTimeMillis()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private companion object {
        private val snapshotIntervalMs = TimeUnit.MINUTES.toMillis(10)
    }

    private fun convertVideoFrameToJpeg(frame: VideoFrame) {
        try {
            // Holds an extra reference on the frame while toI420 reads its buffer, then drops it.
            // The I420 buffer is released separately after its planes have been read.
            frame.retain()
            val yuvBuffer: VideoFrame.I420Buffer? = frame.buffer.toI420()
            frame.release()

            if (yuvBuffer != null) {
                val width = yuvBuffer.width
                val height = yuvBuffer.height

                // Sized to hold the Y, U and V planes back to back.
                val buffer = ByteBuffer.allocateDirect(
                    yuvBuffer.dataY.capacity() +
                            yuvBuffer.dataU.capacity() +
                            yuvBuffer.dataV.capacity()
                )

                YuvHelper.I420Rotate(
                    yuvBuffer.dataY,
                    yuvBuffer.strideY,
                    yuvBuffer.dataU,
                    yuvBuffer.strideU,
                    yuvBuffer.dataV,
                    yuvBuffer.strideV,
                    buffer,
                    width,
                    height,
                    frame.rotation
                )

                val sizeY = yuvBuffer.dataY.capacity()
                val position = buffer.position()

                (buffer as Buffer).rewind()

                val yuvByteArray = ByteArray(buffer.capacity())
                // The Y plane is copied unchanged. The loop below fills the rest with alternating
                // bytes: even slots come from offset position and odd slots from the region just
                // after Y. For sizeY 100 and i 3, it writes indices 106 and 107.
                buffer.get(yuvByteArray, 0, sizeY)

                val sizeV = yuvBuffer.dataV.capacity()

                // Interleave the chroma bytes after the Y plane
                for (i in 0 until sizeV) {
                    yuvByteArray[sizeY + i * 2] = buffer.get(position + i)
                    yuvByteArray[sizeY + i * 2 + 1] = buffer.get(sizeY + i)
                }

                yuvBuffer.release()

                // Uses the rotated width and height because I420Rotate wrote the planes with the
                // frame's rotation applied.
                val image = YuvImage(
                    yuvByteArray,
                    ImageFormat.NV21,
                    frame.rotatedWidth,
                    frame.rotatedHeight,
                    null,
                )

                val out = ByteArrayOutputStream()
                // Compresses the whole image at quality 80, then hands the bytes to the listener
                // on this same thread.
                image.compressToJpeg(Rect(0, 0, image.width, image.height), 80, out)

                snapshotListener(out.toByteArray())
            } else {
                Timber.tag("SnapshotSurfaceViewRenderer\$convertVideoFrameToJpeg")
                    .e("Failed to convert video frame to image: i420 is NULL")
            }
        } catch (ex: Exception) {
            Timber.tag("SnapshotSurfaceViewRenderer\$convertVideoFrameToJpeg")
                .e("Failed to convert video frame to image: $ex")
        }
    }

    private fun ignoreSnapshot(snapshot: ByteArray) {}

    fun requestSnapshot() {
        snapshotRequested = true
    }

    fun setOnSnapshotTakenListener(onSnapshotTaken: (snapshot: ByteArray) -> Unit) {
        snapshotListener = onSnapshotTaken
    }

    override fun onFrame(frame: VideoFrame?) {
        super.onFrame(frame)

        if (frame != null) {
            // A pending request skips the timer. For example, with the last capture at time T, a
            // frame at T plus nine minutes is captured only if one was requested.
            if (snapshotRequested || System.currentTimeMillis() >= lastSnapshotTime + snapshotIntervalMs) {
                snapshotRequested = false
                Timber.d("Snapshot creation time has elapsed")
                convertVideoFrameToJpeg(frame)
                // The time is reset even if conversion failed, since its errors are
                // caught inside.
                lastSnapshotTime = System.currentTimeMillis()
            }
        }
    }
}
