/*
 * Groups a WorkManager backoff policy with its delay and the unit that delay is measured in.
 */
package work.settings

import androidx.work.BackoffPolicy
import java.util.concurrent.TimeUnit

data class BackoffCriteria(val backoffPolicy: BackoffPolicy, val backoffDelay: Long, val timeUnit: TimeUnit)
