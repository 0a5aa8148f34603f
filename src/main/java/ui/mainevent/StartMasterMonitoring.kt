package ui.mainevent

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.ui.main.model.MainActivityEvent

/**
 * Data class carrying one GenericMonitoringSubject and the openPlayback flag as a
 * MainActivityEvent; equality compares both fields.
 */
data class StartMasterMonitoring(
  val subject: GenericMonitoringSubject,
  val openPlayback: Boolean
) : MainActivityEvent
