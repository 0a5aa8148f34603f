/*
 * Distinct type for a promo code name, usually represented at runtime as a bare String.
 */
package cz.talsator.monitoring.core.models

@JvmInline
value class PromoCodeDetail(val name: String)
