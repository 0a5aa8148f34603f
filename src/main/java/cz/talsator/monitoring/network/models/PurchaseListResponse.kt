/*
 * Holds a Long count together with a list of purchases that may be null.
 */
package cz.talsator.monitoring.network.models

data class PurchaseListResponse(
    val count: Long,
    val list: List<PurchaseResponse>?
)
