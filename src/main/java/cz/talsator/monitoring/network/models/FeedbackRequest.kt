package cz.talsator.monitoring.network.models

data class FeedbackRequest(
    val email: String,
    val category: String,
    val message: String,
    val image: String,
    val log: String
)
