package cz.talsator.monitoring.network.models

data class Asset(
    val url: String
)
