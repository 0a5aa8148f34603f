package cz.talsator.monitoring.network.models

import com.google.gson.annotations.SerializedName

data class TimePlan(
    val activities: List<TimePlanActivity>,
    @SerializedName("subjectUUID") val subjectId: String,
    val timePlanUUID: String?,
    val enabled: Boolean?
)
