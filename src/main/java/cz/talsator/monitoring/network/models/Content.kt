package cz.talsator.monitoring.network.models

data class Content(
    val objectUuid: String,
    val objectName: String,
    val url: String
)
