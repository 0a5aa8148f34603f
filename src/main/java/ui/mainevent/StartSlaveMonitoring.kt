package ui.mainevent

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.ui.main.model.MainActivityEvent

/**
 * Value class holding a single GenericMonitoringSubject; unlike StartMasterMonitoring it carries
 * no openPlayback flag.
 */
@JvmInline
value class StartSlaveMonitoring(val subject: GenericMonitoringSubject) : MainActivityEvent
