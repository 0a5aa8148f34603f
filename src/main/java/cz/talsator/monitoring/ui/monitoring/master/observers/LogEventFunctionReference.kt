/*
 * Wraps the observer's logEvent as a (String) -> Unit so it can be passed as a callback.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

internal class LogEventFunctionReference(
    private val receiver: SubjectDetailMonitoringStateObserver,
) : (String) -> Unit {
    override fun invoke(eventName: String) {
        receiver.logEvent(eventName)
    }
}
