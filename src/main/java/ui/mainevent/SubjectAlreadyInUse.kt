package ui.mainevent

import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.main.model.MainActivityEvent

/**
 * Data class reporting a Subject together with device name and device id strings as a
 * MainActivityEvent.
 */
data class SubjectAlreadyInUse(val deviceName: String, val subject: Subject, val deviceId: String) :
  MainActivityEvent
