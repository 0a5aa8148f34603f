package cz.talsator.monitoring.network.models.babyTracker

class BabyTrackerIdsRequest
