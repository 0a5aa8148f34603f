/*
 * Holds the error and warning lists from a health check; being a data class, two results compare
 * equal by content.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.model

import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.HealthCheckWarning

data class HealthCheckResult(
    val errors: List<HealthCheckError>,
    val warnings: List<HealthCheckWarning>
)
