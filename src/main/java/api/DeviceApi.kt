/*
 * Covers device registration, per-group listing, capability updates and removal. Creation and
 * deletion are authenticated with the API key, while listing and capability updates use a user
 * token. Typed results throw on non-2xx statuses.
 */
package api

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

interface DeviceApi {
    @POST("v1/devices")
    suspend fun createDevice(
        @Header("X-API-Key") xApiKey:String,
        @Body device:DeviceRequest
    ): DeviceResponse

    @GET("v1/groups/{groupId}/devices")
    suspend fun getGroupDevices(
        @Header("Authorization") bearerAccessToken:String,
        @Path("groupId") groupId:String,
    ): DevicesResponse

    /**
     * No device id appears in the path, so the request body alone carries what is updated.
     */
    @PUT("v1/devices/capabilities")
    suspend fun updateDeviceCapabilities(
        @Header("Authorization") bearerAccessToken:String,
        @Body device:UpdateDeviceCapabilitiesRequest
    ): DeviceResponse

    /**
     * Returns Response<Unit>, so a non-2xx status does not throw and callers must check
     * isSuccessful. Both ids are path segments, in the order device then group.
     */
    @DELETE("v1/devices/{deviceId}/{groupId}")
    suspend fun deleteDevice(
        @Header("X-API-Key") xApiKey:String,
        @Path("deviceId") deviceId:String,
        @Path("groupId") groupId:String,
    ): Response<Unit>
}
