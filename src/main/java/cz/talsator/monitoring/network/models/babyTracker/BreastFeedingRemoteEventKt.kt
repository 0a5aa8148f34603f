/*
 * Maps feeding subtypes to breast sides and back again.
 */
@file:JvmName("BreastFeedingRemoteEventKt")

package cz.talsator.monitoring.network.models.babyTracker

fun FeedingSpecificType.toBreast(): Breast {
    // Every type besides PUMPING_LEFT and PUMPING_RIGHT, non-pumping ones included, becomes BOTH.
    return when (this) {
        FeedingSpecificType.PUMPING_LEFT -> Breast.LEFT
        FeedingSpecificType.PUMPING_RIGHT -> Breast.RIGHT
        else -> Breast.BOTH
    }
}
fun Breast.toFeedingEvent(): FeedingSpecificType {
    // Only pumping types come out, so any non-pumping type returns as PUMPING_BOTH after a round
    // trip through toBreast.
    return when (this) {
        Breast.LEFT -> FeedingSpecificType.PUMPING_LEFT
        Breast.RIGHT -> FeedingSpecificType.PUMPING_RIGHT
        Breast.BOTH -> FeedingSpecificType.PUMPING_BOTH
    }
}
