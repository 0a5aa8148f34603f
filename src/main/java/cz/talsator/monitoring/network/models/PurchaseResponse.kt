/*
 * One purchase record: product, period, validity window, verification state, renewal failure and
 * platform.
 */
package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.ProductPlatform
import cz.talsator.monitoring.device.models.PurchasePeriod
import com.google.gson.annotations.SerializedName as c

/**
 * The JSON key platform is read into platformForeign; snake_case fields such as valid_to keep
 * their JSON names.
 */
data class PurchaseResponse(
    val id: Long,
    val period: PurchasePeriod?,
    val productId: String?,
    val savedAt: Long?,
    val transactionId: String?,
    val valid: Boolean?,
    val valid_from: Long?,
    val valid_to: Long?,
    val verified: Boolean,
    val verified_at: Long?,
    val renewalFailure: RenewalFailure?,
    @field:c("platform")
    val platformForeign: ProductPlatform
)
