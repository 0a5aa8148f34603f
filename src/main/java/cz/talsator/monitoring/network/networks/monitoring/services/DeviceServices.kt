/*
 * Lists, creates, deletes and updates devices. Listing a group and updating capabilities use the
 * Authorization header, while creating and deleting use X-API-Key.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.DeviceRequest
import cz.talsator.monitoring.network.models.DeviceResponse
import cz.talsator.monitoring.network.models.DevicesResponse
import cz.talsator.monitoring.network.models.UpdateDeviceCapabilitiesRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface DeviceServices {

    @GET("v1/groups/{groupId}/devices")
    suspend fun getGroupDevices(
        @Header("Authorization") bearerAccessToken: String,
        @Path("groupId") groupId: String
    ): DevicesResponse

    @POST("v1/devices")
    suspend fun createDevice(
        @Header("X-API-Key") xApiKey: String,
        @Body device: DeviceRequest
    ): DeviceResponse

    /**
     * The path order is deviceId first, then groupId. Because the result is Response<Unit>, a
     * non-2xx status does not throw, and the caller must check isSuccessful itself.
     */
    @DELETE("v1/devices/{deviceId}/{groupId}")
    suspend fun deleteDevice(
        @Header("X-API-Key") xApiKey: String,
        @Path("deviceId") deviceId: String,
        @Path("groupId") groupId: String
    ): Response<Unit>

    /**
     * The path is fixed, so the device being updated is identified by the request body rather than
     * by the path.
     */
    @PUT("v1/devices/capabilities")
    suspend fun updateDeviceCapabilities(
        @Header("Authorization") bearerAccessToken: String,
        @Body device: UpdateDeviceCapabilitiesRequest
    ): DeviceResponse

}
