/*
 * Wraps the key-value localization pairs returned in one response.
 */
package cz.talsator.monitoring.network.models

data class LocalizationListResponse(
    val list: List<LocalizationItem>
)
