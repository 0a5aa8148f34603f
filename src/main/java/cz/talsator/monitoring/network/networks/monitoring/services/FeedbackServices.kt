/*
 * Posts a feedback report with an Authorization header. The call finishes without a value on
 * success and throws on an error status.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.FeedbackRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface FeedbackServices {

    @POST("v1/feedback")
    suspend fun sendFeedback(
        @Header("Authorization") bearerAccessToken: String,
        @Body report: FeedbackRequest
    )
}
