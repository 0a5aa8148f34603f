/*
 * Sends a funnel event to analytics only when the use case, given the event's stage, returns true;
 * otherwise it writes just a debug log.
 */
package cz.talsator.monitoring.ui

import app.analytics2.AnalyticsHelper
import cz.talsator.monitoring.core.models.FunnelEvent
import app.domain.AppLogStatusUseCase
import kotlinx.coroutines.CoroutineStart
import timber.log.Timber

class FunnelEventVM(
    private val funnelEventUseCase: AppLogStatusUseCase,
    private val analytics: AnalyticsHelper
) : BaseVM() {

    fun logFunnelEvent(event: FunnelEvent) {
        // With ATOMIC start, the coroutine cannot be cancelled before it begins executing, so the
        // status check starts even if the scope is already cancelled.
        launch(
            start = CoroutineStart.ATOMIC,
        ) {
            val eventLogStatus = funnelEventUseCase.execute(event.stage)
            if (eventLogStatus) {
                Timber.d("logFunnelEvent(): $event - logging ${event.event}")
                analytics.logEvent(event.event)
            } else {
                Timber.d("logFunnelEvent(): $event - already logged")
            }
        }
    }
}
