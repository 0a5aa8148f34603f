/*
 * Groups the health-check screen callbacks. Each defaults to a no-op, so callers pass only what
 * they handle.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.model

data class HealthCheckActions(
    val close: () -> Unit = {},
    val openAppSettings: () -> Unit = {},
    val switchShowRecommendations: (suppress: Boolean) -> Unit = {},
    val checkConnection: () -> Unit = {},
)
