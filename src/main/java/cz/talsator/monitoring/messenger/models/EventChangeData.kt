/*
 * Carries one event change: baby and event ids, with date and type as strings.
 */
package cz.talsator.monitoring.messenger.models

data class EventChangeData(
    val babyId: String,
    val eventId: String,
    val eventDate: String,
    val eventType: String,
)
