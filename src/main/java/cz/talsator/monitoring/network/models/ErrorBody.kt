package cz.talsator.monitoring.network.models

data class ErrorBody(
    val errorCode: Int?
)
