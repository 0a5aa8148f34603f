/*
 * Uploads (POST) or replaces (PUT) a subject's image as a single multipart part at the same path.
 * The RequestBody is sent as given, so its media type is whatever the caller built it with.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import okhttp3.RequestBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface ImageServices {

    @Multipart
    @POST("v1/images/{subjectId}")
    suspend fun uploadImage(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String,
        // The part name also carries a filename into the Content-Disposition header
        @Part("file\"; filename=\"image") image: RequestBody
    )

    /**
     * Keep this part name the same as in uploadImage so that both requests carry the same field
     * name and filename.
     */
    @Multipart
    @PUT("v1/images/{subjectId}")
    suspend fun replaceImage(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String,
        // The part name also carries a filename into the Content-Disposition header
        @Part("file\"; filename=\"image") image: RequestBody
    )
}
