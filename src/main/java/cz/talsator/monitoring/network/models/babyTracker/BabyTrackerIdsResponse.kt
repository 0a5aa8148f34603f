/*
 * Wraps the list of baby tracker ids that a response returns.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class BabyTrackerIdsResponse(
    val babyIds: List<BabyTrackerId>
)
