package cz.talsator.monitoring.messenger.models

data class BabyProfileChangeData(
    val babyId: String
)
