package events

import app.ui.DeviceRole2
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.ui.main.model.MainActivityEvent

data class ShowRestoreMonitoring(
    val subjects: List<GenericMonitoringSubject>,
    val devices: DeviceRole2
) : MainActivityEvent
