/*
 * Declares the contract for a WebRTC session: connect, disconnect, progress observation and
 * session stop take a token, while camera, orientation, flashlight, video quality and segment
 * playback calls do not.
 */
package cz.talsator.monitoring.webrtc

import cz.talsator.monitoring.device.models.Camera
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.webrtc.models.VideoQuality
import kotlinx.coroutines.flow.Flow
import org.webrtc.VideoTrack

interface WebRtc {
    fun connect(token: String)
    fun disconnect(token: String)
    fun getOrientation(): Orientation
    fun setVideoQuality(quality: VideoQuality)
    fun getVideoTrack(): VideoTrack
    fun observeProgress(token: String): Flow<Double>
    fun playSegment(path: String, percentage: Double, onTick: (Double) -> Unit, onFinishedSegment: () -> Unit)
    fun setOrientation(direction: Orientation, completion: (Boolean, String?) -> Unit)
    /**
     * The completion is nullable, so callers may pass null instead of a callback.
     */
    fun setFlashlight(on: Boolean, completion: ((Boolean?) -> Unit)?)
    fun getCamera(cameraId: String): Camera
    fun getSessionId(): String
    fun stopSession(token: String, force: Boolean)
    fun getCapabilities(): Capabilities
    fun release()
}
