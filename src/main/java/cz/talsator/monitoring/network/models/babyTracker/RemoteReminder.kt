/*
 * Reminder in its wire form: dates are strings, and period and finishDate may be null.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class RemoteReminder(
	val id: String?,
	val babyId: String,
	val type: String,
	val date: String,
	val note: String?,
	val period: Int?,
	val finishDate: String?
)
