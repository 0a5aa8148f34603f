/*
 * Holds the stream URL for a timelapse; the URL can be reassigned.
 */
package cz.talsator.monitoring.ui.monitoring.master.models

data class TimelapseSetup(
  var streamUrl: String
)
