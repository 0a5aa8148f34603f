/*
 * Pairs a one-time product detail with a Play Billing Purchase record.
 */
package cz.talsator.monitoring.core.models

import com.android.billingclient.api.Purchase

data class OnetimePurchaseResult(
    val onetimeDetail: OnetimeDetail,
    val purchase: Purchase,
)
