package cz.talsator.monitoring.network.models.babyTracker

enum class ActivityType
