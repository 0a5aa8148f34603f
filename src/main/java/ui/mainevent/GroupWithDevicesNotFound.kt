/*
 * Wraps one DeviceRole as a MainActivityEvent; passing it as that interface type boxes it.
 */
package ui.mainevent

import cz.talsator.monitoring.ui.main.model.MainActivityEvent
import app.ui.DeviceRole

@JvmInline
value class GroupWithDevicesNotFound(val mode: DeviceRole) : MainActivityEvent
