/*
 * Runs one delayed health check per subject and hands each result to the service.
 */
package cz.talsator.monitoring.ui.monitoring.master

import cz.talsator.monitoring.ui.monitoring.healthCheck.HealthCheckIssuesChecker
import kotlinx.coroutines.delay

internal suspend fun HealthCheckJob(allSubjects: List<String>, service: MasterService) {
    // It waits 45 seconds once before checking; there is no repeat loop.
    delay(45000L)
    allSubjects.forEach { subjectId ->
        val healthCheckReport = service.settingsStoreOf().create(subjectId, service)
        val healthCheck = HealthCheckIssuesChecker.checkHealth(healthCheckReport)
        service.setDownloadResult(subjectId, healthCheck)
    }
}
