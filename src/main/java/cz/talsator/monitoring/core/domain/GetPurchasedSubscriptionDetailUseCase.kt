/*
 * Resolves the user's subscription detail. It loads the user, then, if the account lists a
 * subscription (or, failing that, a one-time purchase), it verifies the first one through billing
 * and fetches the detail by the returned token. Otherwise it returns the billing store's own
 * detail. The exception from any failing step is passed back as a failure.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.ProductPurchase
import kotlinx.coroutines.CoroutineScope

internal class GetPurchasedSubscriptionDetailUseCase(
    private val billing: BillingRepositoryApi,
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<CoroutineScope, Result<SubscriptionDetail>> {

    override suspend fun execute(input: CoroutineScope): Result<SubscriptionDetail> {
        val userRepositoryResponse = userRepository.getUser(false)
        // A failed user lookup ends the call before any billing request, and the original
        // exception is returned as the failure.
        if (userRepositoryResponse.isFailure) return Result.failure(userRepositoryResponse.exceptionOrNull()!!)
        val user = userRepositoryResponse.getOrNull()!!
        val subscriptions = user.purchases.subscriptions
        val onetimes = user.purchases.onetimes
        // This is fetched before a branch is chosen, so the billing call runs on every execution,
        // but its result is returned only when the user lists no purchases.
        val defaultResult = billing.fetchSubscriptionDetail(input)
        // Subscriptions take priority: a user with one subscription and several one-time purchases
        // has only the subscription list checked.
        return when {
            subscriptions.isNotEmpty() -> checkForeignPurchase(subscriptions, defaultResult)
            onetimes.isNotEmpty() -> checkForeignPurchase(onetimes, defaultResult)
            else -> defaultResult
        }
    }

    // Only the first purchase in the list is checked.
    private suspend fun checkForeignPurchase(
        productPurchases: List<ProductPurchase>,
        default: Result<SubscriptionDetail>
    ): Result<SubscriptionDetail> {
        val purchasePlatform = productPurchases.firstOrNull() ?: return default
        val purchaseId = purchasePlatform.purchaseId
        val platform = purchasePlatform.platform

        // Verification yields the token that fetchSubscriptionById needs, so these two calls must
        // run in this order, and either one failing ends the check.
        val verifyPurchaseResponse = billing.verifyPurchase(purchaseId, platform)
        if (verifyPurchaseResponse.isFailure) return Result.failure(verifyPurchaseResponse.exceptionOrNull()!!)
        val token = verifyPurchaseResponse.getOrNull()!!

        val fetchSubscriptionByIdResponse = billing.fetchSubscriptionById(token)
        if (fetchSubscriptionByIdResponse.isFailure) return Result.failure(fetchSubscriptionByIdResponse.exceptionOrNull()!!)
        val subscriptionDetail = fetchSubscriptionByIdResponse.getOrNull()!!

        // The fetched detail is changed in place to carry the platform recorded on the checked
        // purchase before it is wrapped as a success.
        subscriptionDetail.productPlatform = purchasePlatform.platform
        return Result.success(subscriptionDetail)
    }
}
