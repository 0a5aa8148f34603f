/*
 * Turns each number from a source flow into a motion flag by comparing it with the repository's
 * motionThreshold.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

class MotionDetectionFlow(
    private val source: Flow<Number>,
    private val repository: SlaveMonitoringRepositoryImpl
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) =
        source.collect { value ->
            val threshold = value.toDouble()
            Timber.tag("MotionThreshold").d("Actual threshold: $threshold")
            // The threshold is read for every value, so a change applies to later emissions; 0.7
            // against 0.5 emits true, and an equal value also emits true.
            collector.emit(threshold >= repository.motionThreshold)
        }
}
