/*
 * Three sort-state flags attached to a paged result such as StatusEventHistory.
 */
package cz.talsator.monitoring.network.models

data class Sort(
    val empty: Boolean,
    val sorted: Boolean,
    val unsorted: Boolean
)
