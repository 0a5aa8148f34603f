/*
 * Reads an MP4 file frame by frame with MediaMetadataRetriever and turns each bitmap into an I420
 * WebRTC VideoFrame. The frame count comes from the file's metadata at construction. setPercentage
 * maps a fraction to the starting frame index, and setFrameRate controls how often onTick fires.
 * Past the last frame, nextFrame calls onVideoEnd and returns null. Any error while reading a
 * frame also returns null, so the caller just skips that tick.
 */
package app.webrtc.mp4capture

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import java.nio.ByteBuffer

import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame

import timber.log.Timber

class Mp4FileVideoReader(
    private val inputFile: String,
    private val onTick: Function1<Double, Unit>,
    private val onVideoEnd: Function0<Unit>
) {
    private var frameRate: Int = 15

    private var currentFrameIndex = 0
    private var percentage = 0.0
    private val totalFrames: Int

    @SuppressLint("InlinedApi")
    private val retriever = MediaMetadataRetriever()

    init {
        retriever.setDataSource(inputFile)

        val metadataFramesCount =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)

        // Missing metadata gives 0 frames, so the first nextFrame call reports end of video.
        totalFrames = metadataFramesCount?.toInt() ?: 0
    }


    // Convert a Bitmap to JavaI420Buffer
    private fun convertToI420(bitmap: Bitmap): JavaI420Buffer {
        val width = bitmap.width
        val height = bitmap.height
        val yStride = width
        // The I420 chroma planes have half the width and half the height of the Y plane; for
        // 640x480, Y takes 307200 bytes and U and V take 76800 bytes each.
        val uvStride = width / 2
        val ySize = width * height
        val uvSize = width * height / 4

        val yBuffer: ByteBuffer = ByteBuffer.allocateDirect(ySize)
        val uBuffer: ByteBuffer = ByteBuffer.allocateDirect(uvSize)
        val vBuffer: ByteBuffer = ByteBuffer.allocateDirect(uvSize)

        val argb = IntArray(ySize)
        bitmap.getPixels(argb, 0, width, 0, 0, width, height)

        for (i in 0 until ySize) {
            // Bitmap.getPixels returns packed ARGB ints, so shifts and masks pull out the 8-bit
            // red, green and blue channels.
            val r = argb[i] shr 16 and 0xff
            val g = argb[i] shr 8 and 0xff
            val b = argb[i] and 0xff

            // RGB -> YUV conversion
            val yVal = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
            // U and V are computed for every pixel, but only the samples chosen below are stored.
            val uVal = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
            val vVal = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128

            yBuffer.put(yVal.toByte())
            // With an even width, this keeps even columns of even rows, one chroma sample per 2x2
            // block; at width 4, indices 0 and 2 are stored, row 1 is skipped, then 8 and 10.
            if (i % 2 == 0 && (i / width) % 2 == 0) {
                uBuffer.put(uVal.toByte())
                vBuffer.put(vVal.toByte())
            }
        }

        // The puts advanced each buffer's position, so rewinding lets the wrapped planes be read
        // from the start.
        yBuffer.rewind()
        uBuffer.rewind()
        vBuffer.rewind()

        // No release callback is passed, so the direct buffers are reclaimed only by garbage
        // collection.
        return JavaI420Buffer.wrap(
            width,
            height,
            yBuffer,
            yStride,
            uBuffer,
            uvStride,
            vBuffer,
            uvStride,
            null
        );
    }

    /*
    * Public methods
    * */

    fun release() {
        retriever.release()
    }

    @SuppressLint("NewApi")
    fun nextFrame(): VideoFrame? {
        var bitmap: Bitmap? = null

        return try {
            val startTs = System.currentTimeMillis()

            // Any index past totalFrames - 1 means the file is exhausted, including when
            // totalFrames is 0.
            if (currentFrameIndex > totalFrames - 1) {
                onVideoEnd.invoke()
                return null
            }

            // Fires once every frameRate frames with the elapsed seconds; at 15 fps, frame 45
            // reports 3.0.
            if (currentFrameIndex % frameRate == 0) {
                val duration = currentFrameIndex.toDouble() / frameRate
                Timber.d("MP4FileVideoCapturer tick: $duration")

                onTick.invoke(duration)
            }

            // A null frame throws here and is caught. The index is already advanced, so the next
            // tick moves on to the following frame.
            bitmap = retriever.getFrameAtIndex(currentFrameIndex++)!!
            // The frame has rotation 0 and is stamped with the current monotonic time, not the
            // frame's position in the file.
            val videoFrame = VideoFrame(convertToI420(bitmap), 0, System.nanoTime())

            Timber.d("MP4FileVideoCapturer nextFrame duration:${System.currentTimeMillis() - startTs}")

            videoFrame
        } catch (e: Exception) {
            Timber.d("Mp4FileVideoReader nextFrame error: $e")
            null
        } finally {
            // The pixels were already copied into the I420 buffers, so the bitmap is freed here on
            // both success and error.
            bitmap?.recycle()
        }
    }

    fun setFrameRate(frameRate: Int) {
        this.frameRate = frameRate
    }

    fun setPercentage(percentage: Double) {
        this.percentage = percentage
        // Truncates to a whole frame; 0.25 of 301 frames gives 75.
        currentFrameIndex = (totalFrames * percentage).toInt()
    }
}
