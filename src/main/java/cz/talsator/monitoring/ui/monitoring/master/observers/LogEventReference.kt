package cz.talsator.monitoring.ui.monitoring.master.observers

/**
 * Function value that forwards each string to the observer's logEvent.
 */
private class LogEventReference(private val receiver: SubjectDetailMonitoringStateObserver) :
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        logEvent(p1)
    }

    fun logEvent(p0: String) {
        receiver.logEvent(p0)
    }
}
