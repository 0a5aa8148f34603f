/*
 * One named event with its creation time as text and an optional object UUID.
 */
package cz.talsator.monitoring.network.models

data class StatusEvent(
    val createdAt: String,
    val eventName: String,
    val objectUuid: String?
)
