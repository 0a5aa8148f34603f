/*
 * Declares the callbacks that a receiver of device control messages implements. Each method takes
 * values that are already parsed, such as thresholds, power and saving modes, remote flags with
 * the sender's device id, orientation, brightness and lullaby player state. The interface keeps no
 * state and sets no order of calls.
 */
package app.messenger

import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype

interface DeviceControlListener {
    fun setThreshold(threshold: Int)
    fun assignSubject(subjectId: String, deviceId: String)
    fun reportPlayback(isPlaybackActive: Boolean, hoursSaved: Int)
    fun setPowerModes(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean)
    fun setRemoteFlag(on: Boolean, senderDeviceId: String)
    fun setRemoteEnabled(on: Boolean, senderDeviceId: String)
    /**
     * The payload may be null, so implementations must handle an RTC subtype that arrives with no
     * data.
     */
    fun handleRtcMessage(fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?)
    fun setRemoteActive(on: Boolean, senderDeviceId: String)
    fun setPowered(on: Boolean)
    fun setOrientation(direction: Orientation?)
    fun setLullabyPlayerState(uuid: String, state: ControlMessageData.LullabyPlayerState, volume: Float)
    fun setRemoteOn(on: Boolean, senderDeviceId: String)
    fun setNotifications(notifications: ControlMessageData.Notifications)
    /**
     * Brightness arrives as a Byte, so it holds a signed 8-bit value.
     */
    fun setBrightness(brightness: Byte)
    fun selectSubject(subjectId: String)
    fun setSavingAndSirenModes(enable: Boolean, savingEnabled: Boolean, sirenEnabled: Boolean)
}
