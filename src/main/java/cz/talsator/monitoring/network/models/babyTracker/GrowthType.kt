/*
 * Lists four growth categories: three measurements and a photo journal entry.
 */
package cz.talsator.monitoring.network.models.babyTracker

enum class GrowthType {
    WEIGHT,
    HEIGHT,
    HEAD_CIRCUMFERENCE,
    PHOTO_JOURNAL
}
