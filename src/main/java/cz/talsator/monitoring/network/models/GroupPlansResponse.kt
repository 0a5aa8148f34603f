package cz.talsator.monitoring.network.models

data class GroupPlansResponse(
    val subjectAlleTor: Map<String, TimePlanWithoutActivities>
)
