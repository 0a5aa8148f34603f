package cz.talsator.monitoring.ui.monitoring.master.observers

import cz.talsator.monitoring.ui.billing.dialogs.models.FreemiumDialogType

/**
 * Adapts showFreemiumDialog to a two-argument function value: the event name and the
 * feature.
 */
private class FreemiumDialogReference(private val receiver: SubjectDetailMonitoringStateObserver) :
    Function2<String, FreemiumDialogType, Unit> {
    override fun invoke(eventName: String, feature: FreemiumDialogType) {
        handleFreemiumDialog(eventName, feature)
    }

    fun handleFreemiumDialog(eventName: String, feature: FreemiumDialogType) {
        receiver.showFreemiumDialog(eventName, feature)
    }
}
