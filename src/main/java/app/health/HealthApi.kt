/*
 * Retrofit interface with one suspend GET call to the actuator health endpoint.
 */
package app.health

import cz.talsator.monitoring.network.models.HealthStatusResponse

import retrofit2.http.GET

interface HealthApi {
    @GET("actuator/health")
    suspend fun getHealthStatus(): HealthStatusResponse
}
