/*
 * Immutable screen state that pairs health-check errors and warnings with two display flags, one
 * for showing recommendations and one for showing a loader.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.model

import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.HealthCheckWarning

data class HealthCheckData(
    val issues: List<HealthCheckError>,
    val recommendations: List<HealthCheckWarning>,
    val showRecommendations: Boolean,
    val showLoader: Boolean,
)
