/*
 * Declares the device discovery contract: starting and stopping discovery, querying and linking
 * discovered devices, managing subjects, role and playback state, and notifying registered
 * DeviceDiscoveryCallback listeners. Callers register listeners with addCallback and detach them
 * with removeCallback. Implementations decide how these operations interact; this interface only
 * fixes the signatures, including a nullable subjectId in getDevicesForSubject.
 */
package cz.talsator.monitoring.core.repositories.deviceDiscovery

import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData

interface DeviceDiscoveryManager {

    fun refreshDeviceList()

    fun isDeviceConnected(deviceId: String): Boolean
    fun isDeviceRemote(deviceId: String): Boolean
    fun getDiscoveryDevice(subjectId: String): DiscoveryDevice?
    fun getDevicesForSubject(subjectId: String?): List<DiscoveryDevice>
    fun linkPeerDevice(subjectId: String, peerDeviceId: String)

    fun rejectDevice(reason: DeviceDiscoveryMessageData.RejectionReason)

    fun addCallback(callback: DeviceDiscoveryCallback)
    fun removeCallback(callback: DeviceDiscoveryCallback)

    fun registerMqttServer(
        server: MqttServer,
        extendedDeviceInfo: ExtendedDeviceInfo,
        groupId: String
    )

    fun updateSubjectMd5(subjectId: String, md5: String)
    fun setDeviceRole(role: DeviceRole, subjectId: String)
    fun setPlaybackActive(isPlaybackActive: Boolean)

    fun removeDevice(deviceId: String)

    fun startDiscovery()
    fun stopDiscovery()

    fun addSubject(subjectId: String)

    fun clearDevices()

    fun reset()

}
