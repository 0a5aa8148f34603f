/*
 * Checks the tracker backend's health over Retrofit and reports it as a ServerStatus. The base URL
 * is fixed once at construction, and a backend system property, when set, takes precedence over
 * the build-type choice. Retrofit and the HealthApi service are then built eagerly in declaration
 * order.
 */
package cz.talsator.monitoring.network.networks.babyTracker

import cz.talsator.monitoring.network.networks.BACKEND_URL_PROPERTY
import android.app.Application
import app.health.HealthApi
import app.mapper.toServerStatus
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.models.ServerStatus
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.coroutines.cancellation.CancellationException

internal class BabyTrackerNetworkImpl(
  private val application: Application,
  private val storage: MonitoringStorage,
  private val okHttpClient: OkHttpClient,
  converterFactory: GsonConverterFactory,
  isProdTestUrl: Boolean,
  buildType: BuildType
) : ServerStatusProvider {

  // Debug builds use the test server unless the production URL is forced
  private val baseUrl: String = System.getProperty(BACKEND_URL_PROPERTY)?.let { "${it}tracker/" } ?: if (buildType.isDebug && !isProdTestUrl) {
    "https://test.tracker.example/tracker/"
  } else {
    "https://tracker.example:8443/tracker/"
  }

  /**
   * Declared after baseUrl because initializers run top to bottom. Retrofit requires the base URL
   * to end with "/", which every branch supplies.
   */
  private val retrofit: Retrofit =
    Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(converterFactory)
      .build()

  private val service: HealthApi = retrofit.create(HealthApi::class.java)

  override suspend fun getServerStatus(): ServerStatus {
    return try {
      service.getHealthStatus().toServerStatus()
    } catch (e: CancellationException) {
      // Rethrown so coroutine cancellation propagates instead of being turned into UNKNOWN.
      throw e
    } catch (e: Exception) {
      // Any other failure, whether in the request or in toServerStatus, yields UNKNOWN instead of
      // throwing.
      ServerStatus.UNKNOWN
    }
  }

  private companion object
}
