/*
 * Media profile loading state, where success holds the available profiles plus the selected one,
 * which nothing here checks is in the list.
 */
package cz.talsator.monitoring.ui.monitoring.master.models

import cz.talsator.onvif.models.MediaProfile

sealed interface MediaProfileResult {
    data class Success(val mediaProfiles: List<MediaProfile>, val selectedMediaProfile: MediaProfile) : MediaProfileResult
    data object Failure : MediaProfileResult
    data object Loading : MediaProfileResult
}
