/*
 * Bundles the settings for one piece of one-time work: an ID string, WorkManager constraints, the
 * initial delay, the backoff rules and an untyped data value.
 */
package work.settings

import androidx.work.Constraints

data class OneTimeWorkerSettings(
    val workId: String,
    val constraints: Constraints,
    val delayCriteria: DelayCriteria,
    val backoffCriteria: BackoffCriteria,
    val data: Any
)
