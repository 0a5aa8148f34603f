/*
 * Groups a unique work name, constraints and repeat criteria for periodic work.
 */
package cz.talsator.monitoring.core.repositories.work.models

import androidx.work.Constraints

data class PeriodicWorkerSettings(
    private var workId: String,
    private var constraints: Constraints,
    private var repeatCriteria: RepeatCriteria
)
