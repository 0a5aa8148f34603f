/*
 * Fetches the latest purchase from the billing repository, passing the caller's E_2 scope through
 * as coroutineScope and returning its Result unchanged.
 */
package app.domain

import com.android.billingclient.api.Purchase
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import kotlinx.coroutines.CoroutineScope as E_2

class ConsumePurchaseUseCase(
    private val billing: BillingRepository
) {
    suspend fun execute(input: E_2): Result<Purchase> {
        return billing.getLatestPurchase(coroutineScope = input)
    }
}
