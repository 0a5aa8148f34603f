/*
 * Optional listener for discovery events, with empty default bodies so implementers override only
 * the events they need.
 */
package cz.talsator.monitoring.core.repositories.deviceDiscovery

import cz.talsator.monitoring.device.models.DiscoveryDevice

interface DeviceDiscoveryCallback {
    open fun onDevicesDiscovered(devices: List<DiscoveryDevice>) {}
    open fun onSubjectsUpdated(subjectIds: Set<String>, playbackSubjectIds: Set<String>) {}
    open fun onSubjectAdded(subjectId: String) {}
    open fun onSubjectRemoved(subjectId: String) {}
    open fun onReset() {}
}
