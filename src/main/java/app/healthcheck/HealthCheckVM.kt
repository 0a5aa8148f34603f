/*
 * Keeps the health-check state for one selected server and exposes loading, errors and warnings as
 * read-only state flows. checkIssues builds a report for that server through the report creator,
 * checks it with HealthCheckIssuesChecker, stores the result on the master service and then
 * publishes its warnings and errors. updateResult publishes a result supplied from outside without
 * building or storing anything. Callers set selectedServer and masterService before calling
 * checkIssues.
 */
package app.healthcheck

import android.annotation.SuppressLint

import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.HealthCheckWarning
import cz.talsator.monitoring.ui.BaseVM
import cz.talsator.monitoring.ui.monitoring.healthCheck.HealthCheckIssuesChecker
import cz.talsator.monitoring.ui.monitoring.master.MasterService

import cz.talsator.monitoring.ui.monitoring.healthCheck.model.HealthCheckResult

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class HealthCheckVM internal constructor(private val reportCreator: HealthCheckReportCreator) : BaseVM() {

    var selectedServer: String? = null

    @SuppressLint("StaticFieldLeak")
    var masterService: MasterService? = null

    private val loadingState = MutableStateFlow(false)

    val loading = loadingState.asStateFlow()

    private val errorsState = MutableStateFlow(emptyList<HealthCheckError>())

    val errors = errorsState.asStateFlow()

    private val warningsState = MutableStateFlow(emptyList<HealthCheckWarning>())

    val warnings = warningsState.asStateFlow()

    // Does nothing until both the master service and the selected server are set.
    fun checkIssues() {
        launch {
            // Copying both fields into locals keeps the null checks valid for the whole coroutine,
            // even if the fields are reassigned meanwhile.
            val masterService = masterService ?: return@launch
            val server = selectedServer ?: return@launch
            loadingState.value = true
            try {
                val report = reportCreator.create(server, masterService)
                val result = HealthCheckIssuesChecker.checkHealth(report)
                masterService.setDownloadResult(server, result)
                warningsState.value = result.warnings
                errorsState.value = result.errors
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Only the two issue lists change here; loading and the master service stay as they are.
     */
    fun updateResult(result: HealthCheckResult) {
        errorsState.value = result.errors
        warningsState.value = result.warnings
    }
}
