/*
 * Requests an AI assistant completion for the request text, passing the clearHistory flag along,
 * and returns the repository's Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.aiAssistant.AiAssistantRepository

class AiAssistantCompletionUseCase(
    private val aiAssistantRepositoryApi: AiAssistantRepository
) {

    data class Input(
        val request: String,
        val clearHistory: Boolean
    )

    suspend fun execute(input: Input): Result<String> {
        return this.aiAssistantRepositoryApi.requestCompletion(input.request, input.clearHistory)
    }
}
