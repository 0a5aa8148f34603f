/*
 * Declares the Retrofit endpoints for the monitoring backend: a health check, listing a group's
 * cameras, camera create, update and delete under v2 paths, and two calls that take a full URL.
 * Each v2 call and downloadUrl send their Authorization header value verbatim, so the caller must
 * supply the complete scheme-and-credential string.
 */
package app.network.api

import cz.talsator.monitoring.network.models.CameraManufacturers
import cz.talsator.monitoring.network.models.GroupCamerasResponse
import cz.talsator.monitoring.network.models.HealthStatusResponse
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

interface CameraApi {
    @GET("actuator/health")
    suspend fun getHealth(): HealthStatusResponse

    @GET
    suspend fun getCameraManufacturers(
        @Url url: String
    ): CameraManufacturers


    @GET("v2/groups/{groupId}/cameras")
    suspend fun getGroupCameras(
        @Header("Authorization") bearerAccessToken: String,
        @Path("groupId") groupId: String
    ) : GroupCamerasResponse

    @POST("v2/cameras")
    suspend fun createCamera(
        @Header("Authorization") bearerAccessToken: String,
        @Body cameraRequest: OnvifCameraRequest
    ): OnvifCameraResponse

    @PUT("v2/cameras/{cameraId}")
    suspend fun updateCamera(
        @Header("Authorization") bearerAccessToken: String,
        @Path("cameraId") cameraId: String,
        @Body cameraRequest: OnvifCameraRequest
    ): OnvifCameraResponse

    /**
     * With no return type, success is simply the suspending call completing without an exception.
     */
    @DELETE("v2/cameras/{cameraId}")
    suspend fun deleteCamera(
        @Header("Authorization") bearerAccessToken: String,
        @Path("cameraId") cameraId: String
    )

    /**
     * Returns the raw body unparsed; the caller must read and close it to release the connection.
     */
    @GET
    suspend fun downloadUrl(
        @Header("Authorization") basicAuthorization: String,
        @Url url: String
    ): ResponseBody
}
