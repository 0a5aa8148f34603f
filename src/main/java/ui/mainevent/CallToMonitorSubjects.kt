/*
 * Immutable MainActivityEvent bundling one Subject, a list of DiscoveryDevice entries and the
 * onlyCallToMonitor flag, with value equality across all three.
 */
package ui.mainevent

import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.main.model.MainActivityEvent

data class CallToMonitorSubjects(
  val subject: Subject,
  val devices: List<DiscoveryDevice>,
  val onlyCallToMonitor: Boolean
) : MainActivityEvent
