package cz.talsator.monitoring.messenger.repositories.deviceDiscovery

import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData

/**
 * Device discovery over the group's MQTT "deviceDiscovery" topic.
 */
interface MqttDeviceDiscovery {
    fun registerDevice(device: DiscoveryDevice, callback: MqttDeviceDiscoveryCallback)
    fun startDiscovery()
    fun stopDiscovery()
    fun startMonitoring(role: DeviceRole, subjectIds: Set<String>)
    fun addSubject(subjectId: String)
    fun linkPeerDevice(subjectId: String, peerDeviceId: String)
    fun updateSubjectMd5(subjectId: String, md5: String)
    fun rejectDevice(reason: DeviceDiscoveryMessageData.RejectionReason)
    fun removeDevice(deviceId: String)
    fun clearDevices()
    fun reset()
}
