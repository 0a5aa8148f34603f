/*
 * Everything needed to enqueue one unique one-time work; data is serialized to JSON as worker
 * input.
 */
package cz.talsator.monitoring.core.repositories.work.models

import androidx.work.Constraints

data class OneTimeWorkerSettings(
    val workId: String,
    val constraints: Constraints,
    val delayCriteria: DelayCriteria,
    val backoffCriteria: BackoffCriteria,
    val data: Any,
)
