/*
 * Carries one product's first subscription offer, priced from its regular pricing phase, with
 * trial length in days and a variant chosen from the product id.
 */
package cz.talsator.monitoring.core.mappers

import com.android.billingclient.api.ProductDetails
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant

internal data class SubscriptionOfferDetails(
  val productDetails: ProductDetails,
  val productId: String,
  val offerToken: String,
  val priceAmountMicros: Long,
  val priceCurrencyCode: String,
  val formattedPrice: String,
  val billingPeriod: SubscriptionPeriod,
  val freeTrialDays: Int,
  val variant: SubscriptionVariant
)
