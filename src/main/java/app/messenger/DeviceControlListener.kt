package app.messenger

import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype

/**
 * Callbacks for control commands received by this device, one method for each command kind.
 */
interface DeviceControlListener {
    fun onThermalThreshold(threshold: Int)
    fun onAssignSubject(subjectId: String, deviceId: String)
    fun onPlaybackUpdated(isPlaybackActive: Boolean, hoursSaved: Int)
    fun onPowerSaveModeUpdated(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean)
    /**
     * Remote toggles carry the requesting device id alongside the on or off state.
     */
    fun onRemoteToggled(on: Boolean, senderDeviceId: String)
    fun onRemoteAccessChanged(on: Boolean, senderDeviceId: String)
    /**
     * The meaning of data depends on subtype; fromDeviceId names the sending device.
     */
    fun onRemoteMessageReceived(fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData)
    fun onSwitchFrontCamera(on: Boolean, senderDeviceId: String)
    fun onDisablePower(on: Boolean)
    fun onCameraRotationChanged(direction: Orientation)
    fun onPlayNursery(uuid: String, state: ControlMessageData.LullabyPlayerState, volume: Float)
    fun onRemoteQualityChanged(on: Boolean, senderDeviceId: String)
    fun onNotifications(notifications: ControlMessageData.Notifications)
    fun onCameraIrLed(brightness: Byte)
    fun onNurseryStart(subjectId: String)
    /**
     * All three flags arrive together in one call.
     */
    fun onSavingSiren(enable: Boolean, savingEnabled: Boolean, sirenEnabled: Boolean)
}
