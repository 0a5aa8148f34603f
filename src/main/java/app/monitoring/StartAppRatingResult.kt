/*
 * Pairs a flag for starting app rating with a Long monitoring delay.
 */
package app.monitoring

data class StartAppRatingResult(
    val  start:Boolean,
    val monitoringDelay : Long
)
