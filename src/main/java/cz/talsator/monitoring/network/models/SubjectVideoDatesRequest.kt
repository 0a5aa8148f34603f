package cz.talsator.monitoring.network.models

import com.google.gson.annotations.SerializedName

data class SubjectVideoDatesRequest(
    val from: String,
    val to: String,
    @SerializedName("subjectUUID") val subjectId: String
)
