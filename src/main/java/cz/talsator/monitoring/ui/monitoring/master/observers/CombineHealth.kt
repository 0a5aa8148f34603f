/*
 * Joins the health results keyed by string with the overall healthy flag into one pair.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import cz.talsator.monitoring.ui.monitoring.healthCheck.model.HealthCheckResult

internal fun combineHealth(
    healthResults: Map<String, HealthCheckResult>,
    allHealthy: Boolean,
): Pair<Map<String, HealthCheckResult>, Boolean> = healthResults to allHealthy
