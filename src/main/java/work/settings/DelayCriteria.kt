/*
 * Pairs an initial delay with the time unit it is measured in.
 */
package work.settings

import java.util.concurrent.TimeUnit

data class DelayCriteria(val initialDelay: Long, val timeUnit: TimeUnit)
