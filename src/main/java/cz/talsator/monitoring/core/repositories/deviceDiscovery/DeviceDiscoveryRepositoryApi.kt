/*
 * Declares the contract for finding, pairing with and trusting nearby devices. A device is
 * registered against an MQTT server with its extended info and group. Listeners are attached and
 * detached with addCallback and removeCallback. Discovery and advertising have separate stop
 * calls, and destroy and resetState end or reset the whole state.
 */
package cz.talsator.monitoring.core.repositories.deviceDiscovery

import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData

interface DeviceDiscoveryRepositoryApi {

    fun registerDevice(server: MqttServer, extendedDeviceInfo: ExtendedDeviceInfo, groupId: String)
    /**
     * Returns null when no discovered device matches subjectId.
     */
    fun findDevice(subjectId: String): DiscoveryDevice?
    fun getDiscoveredDevices(subjectId: String?): List<DiscoveryDevice>
    fun isDeviceDiscovered(subjectId: String): Boolean
    fun isDeviceTrusted(deviceId: String): Boolean
    fun sendPairingRequest(deviceId: String)
    /**
     * Takes only a rejection reason and no device or subject id.
     */
    fun sendRejection(reason: DeviceDiscoveryMessageData.RejectionReason)
    fun updateSubjectHash(subjectId: String, md5: String)
    fun removeDevice(subjectId: String)
    fun acceptPairing(subjectId: String, peerDeviceId: String)
    fun removeCallback(callback: DeviceDiscoveryCallback)
    fun addCallback(callback: DeviceDiscoveryCallback)
    fun destroy()
    fun startDiscovery()
    fun stopDiscovery()
    fun setDeviceRole(role: DeviceRole, subjectId: String)
    fun stopAdvertising()
    fun isPaired(deviceId: String): Boolean
    fun resetState()
    fun setPlaybackActive(isPlaybackActive: Boolean)
}
