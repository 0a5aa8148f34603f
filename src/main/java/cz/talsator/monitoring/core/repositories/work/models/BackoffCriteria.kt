/*
 * Retry backoff settings: policy and delay, with the unit the delay is measured in.
 */
package cz.talsator.monitoring.core.repositories.work.models

import androidx.work.BackoffPolicy
import java.util.concurrent.TimeUnit

data class BackoffCriteria(
    val backoffPolicy: BackoffPolicy,
    val backoffDelay: Long,
    val timeUnit: TimeUnit,
)
