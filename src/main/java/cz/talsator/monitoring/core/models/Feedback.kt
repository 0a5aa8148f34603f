/*
 * Groups five strings (email, category, message, image and log) into one immutable value.
 */
package cz.talsator.monitoring.core.models

data class Feedback(
    val email: String,
    val category: String,
    val message: String,
    val image: String,
    val log: String,
)
