/*
 * Holds the latest event in each baby-tracker category for one baby, keyed by its id.
 */
package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.network.models.babyTracker.ActivityEvent
import cz.talsator.monitoring.network.models.babyTracker.BabyGrowthEvent
import cz.talsator.monitoring.network.models.babyTracker.BreastFeedingRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.FeedingEvent
import cz.talsator.monitoring.network.models.babyTracker.HealthEvent
import cz.talsator.monitoring.network.models.babyTracker.MilestoneRemoteEvent

/**
 * Every category field is nullable, so callers must handle a baby that has events in only some
 * categories.
 */
data class LastEventResponse(
    val babyId: String,
    val activity: ActivityEvent?,
    val health: HealthEvent?,
    val feeding: FeedingEvent?,
    val breastfeeding: BreastFeedingRemoteEvent?,
    val growth: BabyGrowthEvent?,
    val milestone: MilestoneRemoteEvent?
)
