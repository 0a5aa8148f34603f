/*
 * Creates, deletes and accepts group invitations. Creating and deleting are authenticated with an
 * Authorization header. Accepting sends only X-API-Key, so no user access token goes with it.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.AcceptInvitationRequest
import cz.talsator.monitoring.network.models.CreateInvitationRequest
import cz.talsator.monitoring.network.models.CreateInvitationResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface InvitationServices {

    @POST("v1/invitations/group")
    suspend fun createGroupInvitation(
        @Header("Authorization") bearerAccessToken: String,
        @Body body: CreateInvitationRequest
    ): CreateInvitationResponse

    /**
     * Response<Unit> stops error statuses from throwing, so the caller must check the status code
     * itself.
     */
    @DELETE("v1/invitations/group/{invitationUuid}")
    suspend fun deleteGroupInvitation(
        @Header("Authorization") bearerAccessToken: String,
        @Path("invitationUuid") invitationUuid: String
    ): Response<Unit>

    @POST("v1/invitations/group/accept")
    suspend fun acceptGroupInvitation(
        @Header("X-API-Key") xApiKey: String,
        @Body body: AcceptInvitationRequest
    ): Response<Unit>
}
