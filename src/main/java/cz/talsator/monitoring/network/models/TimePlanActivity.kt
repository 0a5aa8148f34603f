package cz.talsator.monitoring.network.models

data class TimePlanActivity(
    val activityType: TimePlanActivityType,
    val days: List<String>,
    val timeFrom: String,
    val timeTo: String
)
