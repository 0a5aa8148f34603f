/*
 * Initial delay before one-time work may start, in the given unit.
 */
package cz.talsator.monitoring.core.repositories.work.models

import java.util.concurrent.TimeUnit

data class DelayCriteria(
    val initialDelay: Long,
    val timeUnit: TimeUnit,
)
