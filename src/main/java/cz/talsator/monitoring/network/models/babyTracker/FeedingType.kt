/*
 * Lists four feeding categories; FeedingEvent requires one, while its specificType may be null.
 */
package cz.talsator.monitoring.network.models.babyTracker

enum class FeedingType {
    FEEDING,
    BREASTFEEDING,
    BOTTLE,
    PUMPING_MILK
}
