/*
 * Provides subject CRUD within groups plus snapshot and video operations, all authenticated with
 * the user token. Calls with typed results throw on non-2xx statuses. Deletions return
 * Response<Unit> and leave status handling to the caller. Videos are addressed by subject and
 * object UUIDs, while batch operations such as date lookup and multi-video deletion take JSON
 * request bodies.
 */
package api

import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.SubjectHasNewVideoResponseItem
import cz.talsator.monitoring.network.models.SubjectRequest
import cz.talsator.monitoring.network.models.SubjectResponse
import cz.talsator.monitoring.network.models.SubjectSnapshotResponse
import cz.talsator.monitoring.network.models.SubjectVideoDatesRequest
import cz.talsator.monitoring.network.models.SubjectVideoDatesResponse
import cz.talsator.monitoring.network.models.SubjectVideoUploadRequest
import cz.talsator.monitoring.network.models.SubjectVideoUuidsRequest
import cz.talsator.monitoring.network.models.VideoCountResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface SubjectApi {
    @GET("v1/groups/{groupId}/subjects")
    suspend fun getGroupSubjects(
        @Header("Authorization") bearerAccessToken:String,
        @Path("groupId") groupId:String,
    ): List<SubjectResponse>

    /**
     * Create and update share SubjectRequest. Create scopes it to a group path, and update targets
     * an existing subject id.
     */
    @POST("v1/groups/{groupId}/subjects")
    suspend fun createGroupSubject(
        @Header("Authorization") bearerAccessToken:String,
        @Path("groupId") groupId:String,
        @Body subject: SubjectRequest,
    ): SubjectResponse

    @PUT("v1/subjects/{subjectId}")
    suspend fun updateSubject(
        @Header("Authorization") bearerAccessToken:String,
        @Path("subjectId") subjectId:String,
        @Body subject: SubjectRequest,
    ): SubjectResponse

    /**
     * With Response<Unit>, a 404 or any other error status is returned rather than thrown.
     */
    @DELETE("v1/subjects/{subjectId}")
    suspend fun deleteSubject(
        @Header("Authorization") bearerAccessToken:String,
        @Path("subjectId") subjectId:String,
    ): Response<Unit>

    /**
     * Creation is a POST on the same path the following GET reads, and both return
     * SubjectSnapshotResponse. These paths use the singular "subject" segment, unlike the plural
     * one used for CRUD above.
     */
    @POST("v1/subject/{subjectId}/snapshot")
    suspend fun createSubjectSnapshot(
        @Header("Authorization") bearerAccessToken:String,
        @Path("subjectId") subjectId:String,
    ): SubjectSnapshotResponse

    @GET("v1/subject/{subjectId}/snapshot")
    suspend fun getSubjectSnapshot(
        @Header("Authorization") bearerAccessToken:String,
        @Path("subjectId") subjectId:String,
    ): SubjectSnapshotResponse

    @GET("v1/subject/video/count")
    suspend fun getVideoCounts(
        @Header("Authorization") bearerAccessToken:String,
    ): List<VideoCountResponse>

    /**
     * The upload posts a request body and gets back a list of Content rather than a single item.
     */
    @POST("v1/subject/{subjectId}/video")
    suspend fun uploadSubjectVideo(
        @Header("Authorization") bearerAccessToken:String,
        @Path("subjectId") subjectId:String,
        @Body body: SubjectVideoUploadRequest,
    ): List<Content>

    @GET("v1/subject/{subjectId}/video/{objectId}")
    suspend fun getSubjectVideo(
        @Header("Authorization") bearerAccessToken:String,
        @Path("subjectId") subjectUuid:String,
        @Path("objectId") objectUuid:String,
    ): Content

    @GET("v1/subject/video/new")
    suspend fun getNewVideos(
        @Header("Authorization") bearerAccessToken:String,
    ): List<SubjectHasNewVideoResponseItem>

    /**
     * Works as a POST used for a query: the filter goes in the body, and the dates come back in
     * the response.
     */
    @POST("v1/subject/video/dates")
    suspend fun getSubjectVideoDates(
        @Header("Authorization") bearerAccessToken:String,
        @Body requestDto: SubjectVideoDatesRequest,
    ): SubjectVideoDatesResponse

    @HTTP(method = "DELETE", path = "v1/subject/video", hasBody = true)
    suspend fun deleteSubjectVideos(
        @Header("Authorization") bearerAccessToken:String,
        @Body requestDto: SubjectVideoUuidsRequest
    ): Response<Unit>
}
