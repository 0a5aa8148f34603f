package events

import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.ui.main.model.MainActivityEvent

data class SelectAnotherSubject(
    val role: DeviceRole
) : MainActivityEvent
