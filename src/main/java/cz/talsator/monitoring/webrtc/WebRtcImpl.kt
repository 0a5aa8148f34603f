package cz.talsator.monitoring.webrtc

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import cz.talsator.monitoring.device.models.Camera
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.models.Torch
import cz.talsator.monitoring.webrtc.models.MediaSources
import cz.talsator.monitoring.webrtc.models.VideoQuality
import cz.talsator.monitoring.webrtc.motionDetection.MotionDetection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoTrack

/**
 * The camera side of WebRTC: one capturer feeds the shared video source while at least one session (token) is
 * connected; the camera in use follows the orientation, the capture size the video quality.
 * The torch is the back camera's, whichever camera is in use.
 */
class WebRtcImpl(
    private val context: Context,
    private val mediaSources: MediaSources,
    private val peerConnectionFactory: PeerConnectionFactory,
    private val cameraManager: CameraManager,
    private val eglBase: EglBase,
    private val camera2Enumerator: Camera2Enumerator,
    private val audioPlaybackFactory: PeerConnectionFactory,
    private val isMotionSirenSupported: Boolean,
    private val isPlaybackSupported: Boolean
) : WebRtc {

    private val tokens = mutableSetOf<String>()
    private var orientation = Orientation.BACK
    private var quality = VideoQuality.HIGH
    private var capturer: CameraVideoCapturer? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private val track: VideoTrack by lazy { peerConnectionFactory.createVideoTrack("video", mediaSources.video) }

    private fun deviceName(orientation: Orientation): String? = camera2Enumerator.deviceNames.firstOrNull {
        when (orientation) {
            Orientation.FRONT -> camera2Enumerator.isFrontFacing(it)
            Orientation.BACK -> camera2Enumerator.isBackFacing(it)
            Orientation.OTHER -> !camera2Enumerator.isFrontFacing(it) && !camera2Enumerator.isBackFacing(it)
        }
    }

    /** The id of the camera in use: the one facing [orientation], else the first. */
    private fun cameraId(): String? = deviceName(orientation) ?: camera2Enumerator.deviceNames.firstOrNull()

    private fun height() = minOf(quality.resolution, 720)

    @Synchronized
    private fun startCapture() {
        if (capturer != null) return
        val name = cameraId() ?: return
        capturer = camera2Enumerator.createCapturer(name, null).also {
            it.initialize(SurfaceTextureHelper.create("capture", eglBase.eglBaseContext).also { helper -> surfaceTextureHelper = helper }, context, mediaSources.video.capturerObserver)
            it.startCapture(height() * 4 / 3, height(), 30)
        }
    }

    @Synchronized
    private fun stopCapture() {
        capturer?.stopCapture()
        capturer?.dispose()
        capturer = null
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
    }

    @Synchronized
    override fun connect(token: String) {
        tokens += token
        startCapture()
    }

    @Synchronized
    override fun disconnect(token: String) {
        tokens -= token
        if (tokens.isEmpty()) stopCapture()
    }

    override fun getOrientation(): Orientation = orientation

    override fun setVideoQuality(quality: VideoQuality) {
        this.quality = quality
        capturer?.changeCaptureFormat(height() * 4 / 3, height(), 30)
    }

    override fun getVideoTrack(): VideoTrack = track

    // Motion detection for a session: the camera runs for it (until disconnect(token)), each frame's changed-pixel share.
    override fun observeProgress(token: String): Flow<Double> = MotionDetection().let { detection ->
        connect(token)
        detection.detectMotion(track).onCompletion { detection.close() }
    }

    override fun playSegment(path: String, percentage: Double, onTick: (Double) -> Unit, onFinishedSegment: () -> Unit) {
        // Playback is sent by the playback repositories; without that support the segment ends at once.
        if (!isPlaybackSupported) onFinishedSegment() else onTick(percentage)
    }

    override fun setOrientation(direction: Orientation, completion: (Boolean, String?) -> Unit) {
        if (deviceName(direction) == null) return completion(false, "No $direction camera")
        orientation = direction
        if (capturer != null) {
            stopCapture()
            startCapture()
        }
        completion(true, cameraId())
    }

    override fun setFlashlight(on: Boolean, completion: ((Boolean?) -> Unit)?) {
        val name = deviceName(Orientation.BACK) ?: return completion?.invoke(null) ?: Unit
        val done = runCatching { cameraManager.setTorchMode(name, on) }.isSuccess // changed also when no completion waits
        completion?.invoke(done)
    }

    override fun getCamera(cameraId: String): Camera {
        val orientation = when {
            camera2Enumerator.isFrontFacing(cameraId) -> Orientation.FRONT
            camera2Enumerator.isBackFacing(cameraId) -> Orientation.BACK
            else -> Orientation.OTHER
        }
        val characteristics = runCatching { cameraManager.getCameraCharacteristics(cameraId) }.getOrNull()
        val flash = characteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        // A torch with strength levels (Android 13) can be dimmed.
        val levels = if (Build.VERSION.SDK_INT >= 33) characteristics?.get(CameraCharacteristics.FLASH_INFO_STRENGTH_MAXIMUM_LEVEL) else null
        return Camera(cameraId, orientation, if (!flash) Torch.NONE else if ((levels ?: 1) > 1) Torch.LINEAR else Torch.ON_OFF)
    }

    override fun getSessionId(): String = cameraId().orEmpty()

    override fun stopSession(token: String, force: Boolean) {
        if (force) {
            tokens.clear()
            stopCapture()
        } else disconnect(token)
    }

    override fun getCapabilities(): Capabilities = Capabilities.default().copy(
        cameras = camera2Enumerator.deviceNames.map(::getCamera),
        isMotionDetectionSupported = true, // observeProgress: MotionDetection on the camera's track
        isMotionSirenSupported = isMotionSirenSupported,
        isPlaybackSupported = isPlaybackSupported
    )

    override fun release() {
        tokens.clear()
        stopCapture()
    }
}
