package cz.talsator.monitoring.ui.monitoring.master.observers

import cz.talsator.monitoring.ui.billing.dialogs.models.FreemiumDialogType

/**
 * Adapts showFreemiumDialog to a two-argument function value: p1 is the event name, p2 the
 * feature.
 */
private class FreemiumDialogFunction(private val receiver: SubjectDetailMonitoringStateObserver) :
        Function2<String, FreemiumDialogType, Unit> {
    override fun invoke(p1: String, p2: FreemiumDialogType) {
        handleFreemiumDialog(p1, p2)
    }

    fun handleFreemiumDialog(eventName: String, feature: FreemiumDialogType) {
        this.receiver.showFreemiumDialog(eventName, feature)
    }
}
