/*
 * Holds the health-check screen state. checkIssues builds a report for the current subject and
 * turns it into errors and warnings. It then publishes the result through the MasterService and
 * exposes it as state flows, with loading raised for the duration.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck

import android.annotation.SuppressLint
import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.HealthCheckWarning
import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.monitoring.ui.monitoring.healthCheck.model.HealthCheckResult
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class HealthCheckVM(private val healthCheckReportCreator: HealthCheckReportCreator) : BaseVM() {

    @SuppressLint("StaticFieldLeak")
    var masterService: MasterService? = null
    /**
     * Both this and masterService must be set before checkIssues; while either is null the check
     * returns without touching loading.
     */
    var subjectId: String? = null

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    private val _errors = MutableStateFlow<List<HealthCheckError>>(emptyList())
    val errors = _errors.asStateFlow()

    private val _warnings = MutableStateFlow<List<HealthCheckWarning>>(emptyList())
    val warnings = _warnings.asStateFlow()

    fun checkIssues() {
        launch {
            val service = masterService ?: return@launch
            val subjectId = subjectId ?: return@launch
            _loading.value = true

            try {
                val report = healthCheckReportCreator.createReport(subjectId, service)
                val result = HealthCheckIssuesChecker.check(report, masterService!!.applicationContext)
                // Publishing happens before the local flows update, so the service receives the same
                // result that this view model then exposes.
                service.publishHealthCheck(subjectId, result)

                _warnings.value = result.warnings
                _errors.value = result.errors
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Replaces errors and warnings with a result produced elsewhere, leaving loading as it is.
     */
    fun publishResult(result: HealthCheckResult) {
        _errors.value = result.errors
        _warnings.value = result.warnings
    }

}
