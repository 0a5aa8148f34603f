/*
 * Callback contract for status updates about monitored devices, with one method per kind of
 * update. Each of the 18 methods except onRtcMessage gets a subjectId naming the device the update
 * concerns. onRtcMessage instead names the sender through fromDeviceId and carries an RtcSubtype
 * with an optional payload. The interface sets no call order, so an implementation must handle
 * each callback on its own.
 */
package app.monitoring.master

import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.ConnectivityState
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.messenger.models.StatusMessageData

interface StatusListener {

    fun onConnectionState(state: ConnectionState, isLocalClient: Boolean, subjectId: String)

    fun onActiveState(activeState: ActiveState, subjectId: String)

    /**
     * Kotlin Byte is signed, so brightness ranges from -128 to 127.
     */
    fun onBrightness(brightness: Byte, subjectId: String)

    fun onAudioLevel(audioLevel: Int, subjectId: String)

    fun onPowerSaveSettings(isPowerSaveModeEnabled: Boolean, isLowDataModeEnabled: Boolean, isLowResolutionEnabled: Boolean, subjectId: String)

    fun onBattery(battery: StatusMessageData.Battery, subjectId: String)

    /**
     * data may be null, so implementations must handle a subtype that comes without a payload.
     */
    fun onRtcMessage(fromDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?)

    fun onConnectivityState(state: ConnectivityState, subjectId: String)

    /**
     * url is nullable and may be absent even when on is true.
     */
    fun onStreamState(on: Boolean, url: String?, subjectId: String)

    fun onSirenSettings(enabled: Boolean, savingEnabled: Boolean, sirenEnabled: Boolean, subjectId: String)

    /**
     * All three disk-space values are byte counts held as Long, so sizes above the Int range fit.
     */
    fun onStorageStatus(isPlaybackActive: Boolean, hoursSaved: Int, isPlaybackLandscapeWarningActive: Boolean, totalDiskSpaceInBytes: Long, freeDiskSpaceInBytes: Long, usedDiskSpaceInBytes: Long, subjectId: String)

    fun onMotionState(motionState: MotionState, subjectId: String)

    fun onCameraChanged(currentCameraId: String, subjectId: String)

    fun onLullabyState(uuid: String, state: ControlMessageData.LullabyPlayerState, volume: Float, subjectId: String)

    fun onNotifications(notifications: StatusMessageData.Notifications, subjectId: String)

    fun onAudioThreshold(audioThreshold: Int, subjectId: String)

    fun onSwitchChanged(on: Boolean, subjectId: String)

    /**
     * deviceId is nullable, separate from the non-null subjectId.
     */
    fun onDeviceSwitchChanged(on: Boolean, deviceId: String?, subjectId: String)

}
