/*
 * Groups a list of RemoteReminder items under one baby id.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class RemindersResponse(
	val babyId: String,
	val reminders: List<RemoteReminder>
)
