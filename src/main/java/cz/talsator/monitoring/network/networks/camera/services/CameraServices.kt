/*
 * Declares the camera backend's HTTP endpoints as a Retrofit interface, from which Retrofit builds
 * the client. Every call is a suspend function that returns the converted body directly, so a
 * non-2xx response is thrown as an exception instead of being returned. Authenticated endpoints
 * take the Authorization value as a per-call parameter rather than reading shared state.
 */
package cz.talsator.monitoring.network.networks.camera.services

import cz.talsator.monitoring.network.models.CameraManufacturers
import cz.talsator.monitoring.network.models.GroupCamerasResponse
import cz.talsator.monitoring.network.models.HealthStatusResponse
import cz.talsator.monitoring.network.models.MigrateCameraRequest
import cz.talsator.monitoring.network.models.OnvifCameraRequest
import cz.talsator.monitoring.network.models.OnvifCameraResponse

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

interface CameraServices {

    /**
     * The only endpoint here with no Authorization parameter.
     */
    @GET("actuator/health")
    suspend fun getHealthStatus(): HealthStatusResponse

    /**
     * Retrofit sends the token string unchanged as the header value, so any scheme prefix must
     * already be part of it; the same holds for every Authorization parameter below.
     */
    @POST("v2/cameras")
    suspend fun createCamera(
        @Header("Authorization") bearerAccessToken: String,
        @Body cameraRequest: OnvifCameraRequest,
    ): OnvifCameraResponse

    @PUT("v2/cameras/{cameraId}")
    suspend fun updateCamera(
        @Header("Authorization") bearerAccessToken: String,
        @Path("cameraId") cameraId: String,
        @Body cameraRequest: OnvifCameraRequest,
    ): OnvifCameraResponse

    @DELETE("v2/cameras/{cameraId}")
    suspend fun deleteCamera(
        @Header("Authorization") bearerAccessToken: String,
        @Path("cameraId") cameraId: String,
    )

    @GET("v2/groups/{groupId}/cameras")
    suspend fun getGroupCameras(
        @Header("Authorization") bearerAccessToken: String,
        @Path("groupId") groupId: String,
    ): GroupCamerasResponse

    @GET
    suspend fun getCameraManufacturers(
        @Url url: String,
    ): CameraManufacturers

    @PUT("v2/cameras/migrate")
    suspend fun migrateCameras(
        @Header("Authorization") bearerAccessToken: String,
        @Body migrateCameraRequest: MigrateCameraRequest,
    )

    /**
     * Returns the raw OkHttp body without conversion; the caller must close it to release the
     * connection.
     */
    @GET
    suspend fun downloadFromUrl(
        @Header("Authorization") basicAuthorization: String,
        @Url url: String,
    ): ResponseBody
}
