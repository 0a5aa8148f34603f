package cz.talsator.monitoring.messenger.models

data class ReminderChangeData(
    val babyId: String
)
