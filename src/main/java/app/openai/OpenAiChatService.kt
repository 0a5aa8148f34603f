/*
 * Retrofit service with one suspend POST to v1/open_ai/chat that sends a CompletionRequest body
 * and the caller's Authorization header value, returning the reply as CompletionMessage.
 */
package app.openai

import cz.talsator.monitoring.network.models.CompletionMessage
import cz.talsator.monitoring.network.models.CompletionRequest
import cz.talsator.monitoring.network.networks.BaseServices
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface OpenAiChatService : BaseServices {

    @POST("v1/open_ai/chat")
    suspend fun chat(
        @Header("Authorization") authToken: String,
        @Body request: CompletionRequest
    ): CompletionMessage
}
