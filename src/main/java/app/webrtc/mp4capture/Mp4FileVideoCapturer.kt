/*
 * Feeds frames decoded from an MP4 file into a WebRTC CapturerObserver on a fixed timer.
 * initialize must run before any start call: it stores the observer and builds the reader.
 * startCapture, or startCaptureAt with a start fraction, then passes the frame rate and position
 * to the reader and schedules a repeating TimerTask that calls pushNextFrame. The reader reports
 * elapsed seconds through the optional tick listener and reports end of file through
 * handleVideoEnd, which stops the timer, releases the reader and calls onVideoEnd. pushNextFrame
 * and dispose share this object's lock.
 */
package app.webrtc.mp4capture

import android.content.Context

import androidx.annotation.RequiresApi

import java.util.Timer
import java.util.TimerTask

import org.webrtc.CapturerObserver
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer

import timber.log.Timber

@RequiresApi
class Mp4FileVideoCapturer(
    private val inputFile: String,
    private val onVideoEnd: Function0<Unit>
) : VideoCapturer {
    private var tickListener: Function1<Double, Unit>? = null

    private var percentage = 0.0
    private var frameRate = 15

    private lateinit var videoReader: Mp4FileVideoReader

    private val timer = Timer()

    private fun notifyTick(duration: Double) {
        tickListener?.invoke(duration)
    }

    /**
     * Called by the reader from inside nextFrame, so it runs on the timer thread while
     * pushNextFrame holds the lock.
     */
    private fun handleVideoEnd() {
        stopCapture()

        videoReader.release()

        onVideoEnd.invoke()
    }

    /*
    *
    * Public methods
    * */

    fun setTickListener(onTick: Function1<Double, Unit>) {
        this.tickListener = onTick
    }

    /**
     * The fraction is stored first because startCapture hands it to the reader, which turns it
     * into a start frame; for example, 0.5 of 300 frames starts at frame 150.
     */
    fun startCaptureAt(width: Int, height: Int, frameRate: Int, percentage: Double) {
        this.percentage = percentage

        startCapture(width, height, frameRate)
    }

    @Synchronized
    fun pushNextFrame() {
        val nextFrame = videoReader.nextFrame()

        if (nextFrame != null) {
            capturerObserver.onFrameCaptured(nextFrame)
            // Drops this capturer's reference once the observer has been handed the frame.
            nextFrame.release()
        }
    }

    /*
    * Video Capture methods
    * */

    private lateinit var capturerObserver: CapturerObserver

    override fun initialize(
        surfaceTextureHelper: SurfaceTextureHelper,
        context: Context,
        observer: CapturerObserver
    ) {
        capturerObserver = observer
        videoReader = Mp4FileVideoReader(
            inputFile = inputFile,
            onTick = object : Function1<Double, Unit> { override fun invoke(arg1: Double) = notifyTick(arg1) },
            onVideoEnd = ::handleVideoEnd
        )

    }

    override fun isScreencast(): Boolean {
        return false
    }

    override fun startCapture(width: Int, height: Int, framerate: Int) {
        frameRate = framerate
        videoReader.setFrameRate(frameRate)
        videoReader.setPercentage(percentage)

        capturerObserver.onCapturerStarted(true)

        // The period uses integer division, so 15 fps gives 66 ms and 30 fps gives 33 ms, and a
        // framerate of 0 throws ArithmeticException.
        timer.schedule(tickTask, 0, (1000 / framerate).toLong())
    }

    /**
     * Runs on the Timer's own background thread, not on the caller's thread.
     */
    private val tickTask = object : TimerTask() {
        override fun run() {
            Timber.d("MP4FileVideoCapturer tick")

            pushNextFrame()
        }
    }

    override fun stopCapture() {
        // A cancelled Timer cannot schedule again, so this capturer cannot be restarted once it
        // has stopped.
        timer.cancel()

        capturerObserver.onCapturerStopped()
    }

    override fun changeCaptureFormat(width: Int, height: Int, framerate: Int) {
        // nothing yet
    }

    // Takes the tick's lock, so a frame still being read finishes before the retriever goes.
    @Synchronized
    override fun dispose() {
        videoReader.release()
    }
}
