/*
 * Decides whether the user holds a subscription by combining a backend purchase flag with the
 * store billing check, logging both values before answering.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class HasAnySubscriptionUseCase(
    private val userRepository: UserRepositoryApi,
    private val billingRepository: BillingRepositoryApi,
) : BaseInputOutputUseCase<CoroutineScope, Boolean> {

    override suspend fun execute(input: CoroutineScope): Boolean {
        val purchaseOnBackend = userRepository.hasPurchaseOnBackend()
        // Both checks run before the OR, so the store check happens even when the backend already
        // reports a purchase; either one being true gives true.
        val purchaseInStore = billingRepository.isBillingReady(input)

        Timber.d("Purchase on BE: $purchaseOnBackend")
        Timber.d("Purchase in store: $purchaseInStore")
        return purchaseInStore || purchaseOnBackend
    }
}
