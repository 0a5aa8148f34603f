/*
 * Keeps one running chat history in memory and sends all of it with every request, so each reply
 * builds on all earlier turns of this instance. Failures come back as Result.failure, but
 * cancellation is rethrown so coroutines still stop.
 */
package cz.talsator.monitoring.core.repositories.aiAssistant

import cz.talsator.monitoring.network.models.CompletionMessage
import app.network.MonitoringApi
import kotlin.coroutines.cancellation.CancellationException

internal class AiAssistantRepositoryImpl(
    private val network: MonitoringApi
) : AiAssistantRepository {

    private val conversation: MutableList<CompletionMessage> = mutableListOf()

    override suspend fun requestCompletion(request: String, clearHistory: Boolean): Result<String> = try {
        if (clearHistory) { conversation.clear() }
        // The user message stays in the history even when the call fails, and a successful reply
        // is appended after it.
        conversation.add(CompletionMessage("user", request))
        network.sendCompletionMessages(conversation).map { response ->
            conversation.add(response)
            response.content
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Result.failure(e)
    }
}
