/*
 * Holds a single name and value pair tied to a subject.
 */
package cz.talsator.monitoring.network.models

data class SubjectAuth(
    val name: String,
    val value: String
)
