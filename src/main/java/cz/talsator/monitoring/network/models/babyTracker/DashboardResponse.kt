/*
 * Groups one baby's events into six lists by kind: activity, health, feeding, breastfeeding,
 * growth and milestones, under one babyId.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class DashboardResponse(
    val babyId: String,
    val activity: List<ActivityEvent>,
    val health: List<HealthEvent>,
    val feeding: List<FeedingEvent>,
    val breastfeeding: List<BreastFeedingRemoteEvent>,
    val growth: List<BabyGrowthEvent>,
    val milestone: List<MilestoneRemoteEvent>
)
