package ui.mainevent

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.ui.main.model.MainActivityEvent
import app.ui.DeviceRole

/**
 * Data class pairing a list of GenericMonitoringSubject with a DeviceRole mode, exposed as a
 * MainActivityEvent with value equality.
 */
data class SelectMonitorSubjects(
  val subjects: List<GenericMonitoringSubject>,
  val mode: DeviceRole
) : MainActivityEvent
