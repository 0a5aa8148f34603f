/*
 * Exposes the observer's logEvent as a one-argument function value; invoking it forwards the event
 * name unchanged.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

private class LogEventReference(private val receiver: SubjectDetailMonitoringStateObserver) :
    Function1<String, Unit> {
    override fun invoke(eventName: String) {
        logEvent(eventName)
    }

    fun logEvent(eventName: String) {
        receiver.logEvent(eventName)
    }
}
