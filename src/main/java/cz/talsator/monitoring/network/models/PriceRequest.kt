/*
 * Holds a Float price together with its currency code.
 */
package cz.talsator.monitoring.network.models

data class PriceRequest(
    val currencyCode: String,
    val price: Float
)
