/*
 * Sends a prompt to an assistant and returns its reply, optionally restarting the conversation.
 */
package cz.talsator.monitoring.core.repositories.aiAssistant

interface AiAssistantRepository {
    suspend fun requestCompletion(request: String, clearHistory: Boolean): Result<String>
}
