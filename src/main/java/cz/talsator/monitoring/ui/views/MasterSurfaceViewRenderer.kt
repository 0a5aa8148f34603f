/*
 * A WebRTC surface renderer that can repaint each incoming frame as a brightened green image
 * before drawing it, and can turn one frame into a JPEG on request. `onFrame` picks the path. With
 * the filter on, `applyGreenFilter` builds a new I420 frame and hands it to the base renderer;
 * otherwise the frame is drawn unchanged. `requestScreenshot` sets a flag that the next `onFrame`
 * clears. `onFrame` then runs `convertToJpeg` on the original, unfiltered frame and passes the
 * bytes to the listener from `setOnScreenshotTakenListener`. The filter starts on, and the default
 * listener ignores the bytes.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.util.AttributeSet
import java.io.ByteArrayOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import org.webrtc.JavaI420Buffer
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame
import org.webrtc.YuvHelper
import timber.log.Timber

class MasterSurfaceViewRenderer(
    context: Context,
    attrs: AttributeSet?
) : SurfaceViewRenderer(context, attrs) {

    /**
     * This is true only while `applyGreenFilter` runs. A frame arriving in that window is neither
     * filtered nor drawn.
     */
    private var frameInProgress = false
    @Volatile
    private var screenshotRequested = false
    private var greenFilter = true
    private var screenshotListener: (ByteArray) -> Unit = { byte ->
        defaultScreenshotHandler(byte)
    }

    /**
     * Each luma value is scaled by 1.1 and clamped, so 200 becomes 220 and 240 becomes 264, which
     * is clamped to 255. Every chroma byte is set to the constants below.
     */
    private fun applyGreenFilter(frame: VideoFrame) {

        val buffer = frame.buffer
        try {
            val i420 = buffer.toI420()

            val sourceY = i420?.dataY
            val sourceU = i420?.dataU
            val sourceV = i420?.dataV

            if (i420 != null &&
                sourceY != null && sourceU != null && sourceV != null
            ) {
                val ySize = sourceY.remaining()
                val uvSize = sourceU.remaining()
                val ySource = ByteArray(ySize)
                val uSource = ByteArray(uvSize)
                val vSource = ByteArray(uvSize)
                // This is the same array as `ySource`, so the brightening is done in place.
                val ySourcePost = ySource
                sourceY.get(ySource, 0, ySource.size)
                sourceU.get(uSource, 0, uSource.size)
                sourceV.get(vSource, 0, vSource.size)
                var uvIndex = 0
                for (i in 0 until ySize) {
                    // Increase Brightness
                    val y = (ySource[i].toInt() and 0xFF)
                    ySourcePost[i] = (y * 1.1).toInt().coerceIn(0, 255).toByte()
                    //  Set Cb to 0 for green
                    uSource[uvIndex] = 0.toByte()
                    //  Set Cr to 127 for green
                    vSource[uvIndex] = (0x7F).toByte()
                    // `uvIndex` advances on each even luma index and stops at `uvSize - 1`. For
                    // `ySize` 16 and `uvSize` 4, it reaches 3 at i = 4, so all four chroma entries
                    // get set.
                    if (i % 2 == 0 && uvIndex < uvSize - 1) {
                        uvIndex++
                    }
                }


                // Direct buffers are used, and each position is reset after `put` so that the
                // wrapped buffer reads from the start.
                val filteredY = ByteBuffer.allocateDirect(ySize)
                val filteredU = ByteBuffer.allocateDirect(uvSize)
                val filteredV = ByteBuffer.allocateDirect(uvSize)

                filteredY.put(ySource)
                filteredU.put(uSource)
                filteredV.put(vSource)

                (filteredY as Buffer).position(0)
                (filteredU as Buffer).position(0)
                (filteredV as Buffer).position(0)


                // For rotations of 90 or 270, the rotated sizes are swapped back to the buffer's
                // own size. For example, a 640x480 buffer with rotation 90 has a rotated width of
                // 480 and a rotated height of 640, which gives width 640 and height 480.
                val width = if (frame.rotation % 180 == 0) {
                    frame.rotatedWidth
                } else frame.rotatedHeight
                val height = if (frame.rotation % 180 == 0) {
                    frame.rotatedHeight
                } else {
                    frame.rotatedWidth
                }

                // The plane sizes are copied unchanged, so the source strides still apply.
                // Releasing the wrapped buffer releases `i420` through this callback.
                val filteredBuffer = JavaI420Buffer.wrap(
                    width, height,
                    filteredY, i420.strideY,
                    filteredU, i420.strideU,
                    filteredV, i420.strideV,
                    { i420.release() }
                )

                super.onFrame(
                    VideoFrame(
                        filteredBuffer,
                        frame.rotation,
                        frame.timestampNs
                    )
                )
                // This drops this method's reference. `i420` is freed once any references the
                // renderer kept are released too.
                filteredBuffer.release()

            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * `frame.retain()` and `frame.release()` bracket `toI420`, so the frame's reference count is
     * back to where it was before the conversion continues.
     */
    private fun convertToJpeg(frame: VideoFrame) {
        try {
            frame.retain()
            val i420 = frame.buffer.toI420()
            frame.release()
            if (i420 != null) {

                val buffer =
                    ByteBuffer.allocateDirect(i420.dataY.capacity() + i420.dataU.capacity() + i420.dataV.capacity())
                YuvHelper.I420Rotate(
                    i420.dataY, i420.strideY,
                    i420.dataU, i420.strideU,
                    i420.dataV, i420.strideV,
                    buffer,
                    i420.width, i420.height,
                    frame.rotation
                )
                val startU = i420.dataY.capacity()
                val startV = buffer.position()


                // Build an NV21 image: the Y plane followed by interleaved V and U samples
                val bytes = ByteArray(buffer.capacity())
                (buffer as Buffer).rewind()
                buffer[bytes, 0, i420.dataY.capacity()]
                var i = 0
                // For each chroma index, V is written and then U after the Y plane. With a Y
                // capacity of 4, `bytes[4]` gets V0 and `bytes[5]` gets U0.
                while (i < i420.dataV.capacity()) {
                    bytes[i420.dataY.capacity() + 2 * i] = buffer[startV + i] // V
                    bytes[i420.dataY.capacity() + 2 * i + 1] = buffer[startU + i] // U
                    i++
                }
                i420.release()

                // The rotated dimensions are used because the planes were already rotated by
                // `I420Rotate`. The JPEG quality is 80.
                val image = YuvImage(
                    bytes,
                    ImageFormat.NV21,
                    frame.rotatedWidth,
                    frame.rotatedHeight,
                    null
                )
                val outputStream = ByteArrayOutputStream()
                image.compressToJpeg(
                    Rect(0, 0, image.width, image.height),
                    80,
                    outputStream
                )


                screenshotListener(outputStream.toByteArray())
            } else {
                Timber.tag("MasterSurfaceViewRenderer\$convertVideoFrameToJpeg")
                    .e("Failed to convert video frame to image: i420 is NULL")
            }
        } catch (e: Exception) {
            Timber.tag("MasterSurfaceViewRenderer\$convertVideoFrameToJpeg")
                .e("Failed to convert video frame to image: $e")
        }
    }

    /**
     * This is the default listener, and it discards the screenshot.
     */
    private fun defaultScreenshotHandler(byte: ByteArray) {
    }

    /**
     * Converts the next frame to JPEG and passes it to the screenshot listener.
     */
    fun requestScreenshot() {
        screenshotRequested = true
    }

    /**
     * The filtered path draws a new frame, not `frame`. Because of that, a screenshot taken from
     * `frame` below does not include the filter.
     */
    override fun onFrame(frame: VideoFrame) {
        if (greenFilter && !frameInProgress) {
            frameInProgress = true
            applyGreenFilter(frame)
            frameInProgress = false
        } else if (!frameInProgress) {
            super.onFrame(frame)
        }

        if (screenshotRequested) {
            // The flag is cleared before conversion, so one request yields at most one attempt,
            // even if that attempt fails.
            screenshotRequested = false
            convertToJpeg(frame)
        }
    }

    /**
     * The change takes effect from the next frame.
     */
    fun setGreenFilter(greenFilter: Boolean) {
        this.greenFilter = greenFilter
    }

    fun setOnScreenshotTakenListener(listener: (ByteArray) -> Unit) {
        screenshotListener = listener
    }
}
