/*
 * Declares a single shared exception whose message reports a missing promo code.
 */
package cz.talsator.monitoring.network.exceptions

object PromoCodeNotFoundException : Exception("Promo code not found")
