/*
 * Creates, deletes and accepts group invitations. Creation and deletion require a user token,
 * while acceptance sends only the API key. Creation throws on a non-2xx status.
 */
package api

import cz.talsator.monitoring.network.models.AcceptInvitationRequest
import cz.talsator.monitoring.network.models.CreateInvitationRequest
import cz.talsator.monitoring.network.models.CreateInvitationResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface InvitationApi {
    @POST("v1/invitations/group")
    suspend fun createGroupInvitation(
        @Header("Authorization") bearerAccessToken: String,
        @Body body: CreateInvitationRequest
    ): CreateInvitationResponse

    /**
     * Deletion and acceptance return Response<Unit>, so HTTP errors come back as a response to
     * inspect rather than as an exception.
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
