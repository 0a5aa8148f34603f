package ui.mainevent

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.ui.main.model.MainActivityEvent
import app.ui.DeviceRole

/**
 * Same fields as SelectMonitorSubjects, a subject list and a DeviceRole, but a distinct
 * MainActivityEvent type, so handlers can tell them apart.
 */
data class ShowRestoreMonitoringDialog(
  val subjects: List<GenericMonitoringSubject>,
  val mode: DeviceRole
) : MainActivityEvent
