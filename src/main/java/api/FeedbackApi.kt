/*
 * Sends a feedback report under the user's token. The response body is ignored, and failures
 * throw.
 */
package api

import cz.talsator.monitoring.network.models.FeedbackRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FeedbackApi {
    @POST("v1/feedback")
    suspend fun sendFeedback(
        @Header("Authorization") bearerAccessToken: String,
        @Body report: FeedbackRequest
    )
}
