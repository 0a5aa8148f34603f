/*
 * Hands the caller's coroutine scope to the billing repository's awaitPurchase and returns the
 * purchase Result it produces, without any handling of its own.
 */
package cz.talsator.monitoring.core.domain

import com.android.billingclient.api.Purchase
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi
import kotlinx.coroutines.CoroutineScope

class ConsumePurchaseUseCase(
    private val billingRepository: BillingRepositoryApi
) : BaseInputOutputUseCase<CoroutineScope, Result<Purchase>> {

    override suspend fun execute(input: CoroutineScope): Result<Purchase> {
        return billingRepository.awaitPurchase(input)
    }
}
