/*
 * Uploads one image for a subject as a multipart request.
 */
package api

import okhttp3.RequestBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface ImageApi {
    /**
     * The part name embeds a filename, producing a Content-Disposition with name "file" and
     * filename "image". The media type comes from the supplied RequestBody.
     */
    @Multipart
    @POST("v1/images/{subjectId}")
    suspend fun uploadImage(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String,
        @Part("file\"; filename=\"image") image: RequestBody
    )
}
