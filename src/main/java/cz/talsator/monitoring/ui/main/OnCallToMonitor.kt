/*
 * Answers a call-to-monitor request. It starts this device as a slave and sends accept, or sends
 * reject when monitoring is already running.
 */
package cz.talsator.monitoring.ui.main

import cz.talsator.monitoring.core.extensions.isMonitoringRunning
import timber.log.Timber

/**
 * Handles a call-to-monitor request for the given subject: accepts it when no monitoring is running, otherwise rejects it
 */
internal suspend fun MainActivityVM.onCallToMonitor(subjectId: String) {
    if (!isMonitoringRunning(appContext)) {
        // Reads the current subjectsFlow snapshot; an unknown id sends neither accept nor reject,
        // so the caller gets no answer.
        val subject = subjectsFlow.value.firstOrNull { it.id == subjectId }
        if (subject != null) {
            Timber.d("Subject $subject has been called to monitoring")
            startMonitoringAsSlave(subject.id)
            // Accept is sent only after the slave start call has returned.
            sendAcceptCallToMonitorUseCase.execute()
        } else {
            Timber.w("Unable to start slave - no subject for id `$subjectId`")
        }
    } else {
        sendRejectCallToMonitorUseCase.execute()
    }
}
