/*
 * Declares a Retrofit POST endpoint for chat completions. It takes an Authorization header from
 * the caller and a request body, and decodes the reply as a completion message.
 */
package cz.talsator.monitoring.network.networks.aiAssistant.services

import cz.talsator.monitoring.network.models.CompletionMessage
import cz.talsator.monitoring.network.models.CompletionRequest
import cz.talsator.monitoring.network.networks.BaseServices

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AiAssistantServices : BaseServices {

    @POST("v1/open_ai/chat")
    suspend fun sendChatCompletion(
        @Header("Authorization") authorization: String,
        @Body body: CompletionRequest
    ): CompletionMessage

}
