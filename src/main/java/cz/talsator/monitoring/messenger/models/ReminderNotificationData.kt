package cz.talsator.monitoring.messenger.models

data class ReminderNotificationData(
    val babyId: String
)
