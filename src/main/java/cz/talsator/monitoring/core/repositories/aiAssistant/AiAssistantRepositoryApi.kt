/*
 * Sends one text request and returns its text reply or a failure.
 */
package cz.talsator.monitoring.core.repositories.aiAssistant

interface AiAssistantRepositoryApi {
    suspend fun sendRequest(
        request: String,
        clearHistory: Boolean,
    ): Result<String>
}
