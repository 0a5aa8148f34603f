/*
 * Pairs a Play Billing product's details with the suspended coroutine continuation that receives
 * its purchase Result.
 */
package cz.talsator.monitoring.device.models

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlin.coroutines.Continuation

data class ActualPurchase(
    val productDetails: ProductDetails,
    val continuation: Continuation<Result<Purchase>>,
)
