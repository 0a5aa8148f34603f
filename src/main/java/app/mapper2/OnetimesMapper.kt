/*
 * Turns Play Billing product details into OnetimeDetail entries and checks each product against
 * purchases the user already owns. parseOnetimeDetails goes through the products in order and
 * attaches the JSON of the first purchase whose product list names the product. Products without
 * one-time offer details are logged and skipped. extractPriceDigits trims the display price down
 * to its digits.
 */
package app.mapper2

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.device.log.Logging

import timber.log.Timber

fun parseOnetimeDetails(
    onetimeDetails: List<ProductDetails>,
    alreadyPurchasedOnetimes: List<Purchase>,
): List<OnetimeDetail> {
    if (onetimeDetails.isEmpty()) {
        Timber.tag("OnetimesMapper\$parseOnetimeDetails").e("Parsing onetime details: no products")
        return emptyList()
    }

    return buildList {
        onetimeDetails.forEach { productDetails ->
            val receipt =
                alreadyPurchasedOnetimes.firstOrNull {
                    it.products.contains(productDetails.productId)
                }?.originalJson ?: ""

            Logging.log("BillingFragment\$onViewCreated", "Parsing onetime details, receipt: $receipt")

            val oneTimePurchase = productDetails.oneTimePurchaseOfferDetails

            if (oneTimePurchase != null) {
                add(
                    OnetimeDetail(
                        id = productDetails.productId,
                        currency = oneTimePurchase.priceCurrencyCode,
                        price = extractPriceDigits(oneTimePurchase.formattedPrice),
                        priceMicros = oneTimePurchase.priceAmountMicros,
                        productDetails = productDetails,
                        receiptDetailsJson = receipt,
                        isEnabled = true,
                        isPurchased = receipt.isNotEmpty(),
                        isBabyTracker = productDetails.productId.contains("baby_tracker"),
                    ),
                )
            } else {
                Logging.log("OnetimesMapper\$parseOnetimeDetails", "Empty details")
            }
        }
        Timber.d("Onetimes parsed successfully: $this")
    }
}

/**
 * Keeps the span from the first digit to the last one, so "$4.99 USD" gives "4.99" and any
 * separators inside the span stay. It needs at least one digit, because otherwise start is -1 and
 * substring throws.
 */
private fun extractPriceDigits(price: String): String {
    val start = price.indexOfFirst { it.isDigit() }
    val end = price.indexOfLast { it.isDigit() }

    return price.substring(start, end + 1)
}
