/*
 * Covers subject create, read, update and delete within a group, plus snapshots and video records.
 * All calls send the Authorization value unchanged. Paths for editing a subject use the plural
 * v1/subjects, while snapshots and videos use the singular v1/subject, so a new endpoint must use
 * the matching prefix. Calls that return Response<Unit> leave status checks to the caller; all
 * others throw on a non-2xx reply.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.SubjectAllVideosResponse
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
import retrofit2.http.Query

interface SubjectServices {

    @GET("v1/groups/{groupId}/subjects")
    suspend fun getGroupSubjects(
        @Header("Authorization") bearerAccessToken: String,
        @Path("groupId") groupId: String
    ): List<SubjectResponse>

    /**
     * The same SubjectRequest shape serves both create and update, so any change to it affects
     * both calls.
     */
    @POST("v1/groups/{groupId}/subjects")
    suspend fun createSubject(
        @Header("Authorization") bearerAccessToken: String,
        @Path("groupId") groupId: String,
        @Body subject: SubjectRequest
    ): SubjectResponse

    @DELETE("v1/subjects/{subjectId}")
    suspend fun deleteSubject(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String
    ): Response<Unit>

    @PUT("v1/subjects/{subjectId}")
    suspend fun updateSubject(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String,
        @Body subject: SubjectRequest
    ): SubjectResponse

    /**
     * GET reads the snapshot, while the POST below targets the same path; both return a
     * SubjectSnapshotResponse.
     */
    @GET("v1/subject/{subjectId}/snapshot")
    suspend fun getSubjectSnapshot(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String
    ): SubjectSnapshotResponse

    @POST("v1/subject/{subjectId}/snapshot")
    suspend fun createSubjectSnapshot(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String
    ): SubjectSnapshotResponse

    @POST("v1/subject/{subjectId}/video")
    suspend fun uploadSubjectVideo(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String,
        @Body body: SubjectVideoUploadRequest
    ): List<Content>

    @GET("v1/subject/video/count")
    suspend fun getSubjectVideoCounts(
        @Header("Authorization") bearerAccessToken: String,
    ): List<VideoCountResponse>

    /**
     * Uses POST even though it only reads dates, because the query travels in a request body.
     */
    @POST("v1/subject/video/dates")
    suspend fun getSubjectVideoDates(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestDto: SubjectVideoDatesRequest
    ): SubjectVideoDatesResponse

    @GET("v1/subject/video/new")
    suspend fun getNewSubjectVideos(
        @Header("Authorization") bearerAccessToken: String,
    ): List<SubjectHasNewVideoResponseItem>

    @HTTP(method = "DELETE", path = "v1/subject/video", hasBody = true)
    suspend fun deleteSubjectVideos(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestDto: SubjectVideoUuidsRequest
    ): Response<Unit>

    /**
     * Each entry in subjectId becomes a repeated subject.uuid parameter, so several subjects can
     * be queried at once. The default sort puts the latest uploadCompletedAt first, and page
     * selects one page in that order.
     */
    @GET("v1/subject/video/all")
    suspend fun getVideos(
        @Header("Authorization") bearerAccessToken: String,
        @Query("subject.uuid") subjectId: List<String>,
        @Query("page") page: Int,
        @Query("sort") sort: String = "uploadCompletedAt,desc",
    ): SubjectAllVideosResponse

    @GET("v1/subject/{subjectId}/video/{objectId}")
    suspend fun getSubjectVideo(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectUuid: String,
        @Path("objectId") objectUuid: String
    ): Content
}
