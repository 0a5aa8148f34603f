package cz.talsator.monitoring.network.models.babyTracker

enum class ActivitySpecificType {
    DIAPER_PEEING,
    DIAPER_POOPING,
    DIAPER_BOTH,
    DIAPER_DRY,
    POTTY_PEEING,
    POTTY_POOPING,
    POTTY_BOTH
}
