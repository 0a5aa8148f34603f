package cz.talsator.monitoring.device.models

data class RatingConfiguration(
    val nuberOfMonitoring: Long,
    val durationOfMonitorings: Long,
    val repeated: Boolean,
    val storeReviewEnabled: Boolean,
    val numberOfBabyTrackerEvents: Int?,
    val maxRepeats: Int?
)
