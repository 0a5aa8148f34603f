/*
 * Describes one purchase: product, transaction, validity window, verification state and any
 * renewal failure.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.monitoring.device.models.PurchasePeriod
import cz.talsator.monitoring.network.models.RenewalFailure
import org.joda.time.DateTime as b

/**
 * Only id and verified are non-nullable; the dates are Joda DateTime under the alias b.
 */
data class PurchaseResponse(
    val id: Long,
    val period: PurchasePeriod?,
    val productId: String?,
    val savedAt: b?,
    val transactionId: String?,
    val valid: Boolean?,
    val valid_from: b?,
    val valid_to: b?,
    val verified: Boolean,
    val verified_at: b?,
    val renewalFailure: RenewalFailure?
)
