package cz.talsator.monitoring.network.models

data class TimePlanWithoutActivities(
    val subjectUUID: String,
    val timePlanUUID: String?,
    val enabled: Boolean?
)
