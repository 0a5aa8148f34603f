/*
 * Enumerates five finer feeding kinds, split into bottle and pumping variants.
 */
package cz.talsator.monitoring.network.models.babyTracker

enum class FeedingSpecificType {
    BOTTLE_MILK_PRODUCED,
    BOTTLE_MIXTURE,
    PUMPING_LEFT,
    PUMPING_RIGHT,
    PUMPING_BOTH
}
