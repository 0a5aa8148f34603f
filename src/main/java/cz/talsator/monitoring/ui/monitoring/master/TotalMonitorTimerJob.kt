/*
 * Repeatedly publishes how long monitoring has run, in milliseconds since startTime, until the
 * background scope stops being active.
 */
package cz.talsator.monitoring.ui.monitoring.master

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import timber.log.Timber

internal suspend fun TotalMonitorTimerJob(backgroundScope: CoroutineScope, startTime: Long, service: MasterService) {
    Timber.d("start total monitor timer")
    // The scope is checked once per pass, so the loop ends at the first check after cancellation.
    while (backgroundScope.isActive) {
        val iterStartTime = SystemClock.elapsedRealtime()
        // startTime must use the elapsedRealtime clock; for example, a startTime of 1000 at a time
        // of 61000 publishes 60000.
        service.startTimeMutableOf().value = iterStartTime - startTime
        delay(MasterService.totalMonitorTimerIntervalOf())
    }
}
