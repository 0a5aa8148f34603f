package cz.talsator.monitoring.network.models

data class CompletionRequest(
    val messages: List<CompletionMessage>
)
