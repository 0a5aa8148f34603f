/*
 * Pairs a baby id with a date held as a plain string.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class RemindersDateRequest(
	val babyId: String,
	val date: String
)
