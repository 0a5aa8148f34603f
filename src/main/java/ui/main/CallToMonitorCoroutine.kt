/*
 * Handles a call to monitor a subject: finds it among the current subjects, starts slave
 * monitoring and sends acceptance.
 */
package ui.main

import timber.log.Timber

internal suspend fun MainActivityVM.callToMonitorCoroutine(subjectId: String) {
    // An unknown id is only logged, and nothing is started or sent.
    val subject = subjectsStateFlow.value.firstOrNull { it.id == subjectId }

    if (subject != null) {
        Timber.d("Subject $subject has been called to monitoring")
        startMonitoringAsSlave(subject.id)
        sendAcceptCallToMonitor.execute()
    } else {
        Timber.wtf("Unable to start slave - no subject for id `$subjectId`")
    }
}
