/*
 * Pairs one localization key with its translated string value.
 */
package cz.talsator.monitoring.network.models

data class LocalizationItem(
    val key: String,
    val value: String
)
