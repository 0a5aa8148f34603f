/*
 * Repeat interval for periodic work, measured in the given time unit.
 */
package cz.talsator.monitoring.core.repositories.work.models

import java.util.concurrent.TimeUnit

data class RepeatCriteria(
    private var repeatInterval: Long,
    private var timeUnit: TimeUnit
)
