package state

import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.HealthCheckWarning

data class HealthCheckData(
    val errors: List<HealthCheckError>,
    val warnings: List<HealthCheckWarning>,
    val progressVisible: Boolean,
    val hasInternetConnection: Boolean
)
