package cz.talsator.monitoring.messenger.repositories.deviceDiscovery

import cz.talsator.monitoring.device.models.DiscoveryDevice

interface MqttDeviceDiscoveryCallback {
    fun onDeviceFound(device: DiscoveryDevice)
    fun onDeviceLeft(device: DiscoveryDevice)
    fun onSubjectLinked(subjectId: String, deviceId: String)
    fun onSubjectRemoved(subjectId: String)
    fun onReset(deviceId: String)
}
