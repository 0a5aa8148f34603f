package cz.talsator.monitoring.network.models

data class SubjectVideoUuidsRequest(
    val objectUuids: List<String>
)
