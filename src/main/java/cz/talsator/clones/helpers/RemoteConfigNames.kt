/*
 * Holds the data shapes for remote config values, one for trial timing and one for rating prompts.
 */
package cz.talsator.clones.helpers

import androidx.annotation.Keep

class RemoteConfigNames {

    @Keep
    data class TrialModel(
        val refreshable: Boolean,
        val trialPeriodSec: Long,
        val refreshedTrialPeriodSec: Long,
        val refreshPeriodSec: Long,
        val disabled: Boolean = false
    )

    @Keep
    data class RatingConfigurationModel(
        val nuberOfMonitoring: Long,
        val durationOfMonitorings: Long,
        val repeated: Boolean,
        val storeReviewEnabled: Boolean
    )
}
