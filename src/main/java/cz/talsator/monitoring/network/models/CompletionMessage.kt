package cz.talsator.monitoring.network.models

data class CompletionMessage(
    val role: String,
    val content: String
)
