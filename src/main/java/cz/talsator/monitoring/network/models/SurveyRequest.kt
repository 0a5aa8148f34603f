package cz.talsator.monitoring.network.models

data class SurveyRequest(
    val survey: String,
    val reason: String
)
