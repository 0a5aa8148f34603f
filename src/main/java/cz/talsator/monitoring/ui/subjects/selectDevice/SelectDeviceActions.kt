/*
 * Groups the device picker's callbacks, each defaulting to a no-op so callers can supply only some
 * of them.
 */
package cz.talsator.monitoring.ui.subjects.selectDevice

import cz.talsator.monitoring.device.models.DiscoveryDevice

data class SelectDeviceActions(
    val closeClicked: () -> Unit = {},
    val selected: (DiscoveryDevice) -> Unit = {},
    val startClicked: () -> Unit = {},
)
