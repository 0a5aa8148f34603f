/*
 * Names a baby and a date; downloadImage stays false unless the caller sets it.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class DashboardRequest(
    val babyId: String,
    val date: String,
    val downloadImage: Boolean = false
)
