package ui.mainevent

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.ui.main.model.MainActivityEvent

/**
 * Value class wrapping a list of GenericMonitoringSubject as one MainActivityEvent; equality
 * follows the list's element-wise equality.
 */
@JvmInline
value class StartMultiSubjectParentMonitoring(val subjects: List<GenericMonitoringSubject>) :
  MainActivityEvent
