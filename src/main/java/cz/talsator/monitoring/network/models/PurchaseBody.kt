/*
 * Request body for sending a purchase token with its price, an optional voucher and the platform.
 */
package cz.talsator.monitoring.network.models

import com.google.gson.annotations.SerializedName as c

/**
 * Gson writes priceRequest under the JSON key priceRequestDTO through the aliased SerializedName.
 */
data class PurchaseBody(
    val apiKey: String,
    val platformEnum: String? = "PLATFORM_ANDROID",
    @field:c("priceRequestDTO")
    val priceRequest: PriceRequest,
    val purchaseToken: String,
    val verifySync: Boolean = true,
    val voucher: String?
)
