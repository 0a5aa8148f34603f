/*
 * Resolves a subscription detail for the signed-in user, preferring a purchase stored on the user
 * over the billing repository's current subscription. execute loads the user and computes that
 * current subscription as the fallback. It then hands the subscriptions, or failing those the
 * one-time purchases, to checkForeignPurchase. That method turns the first purchase into a receipt
 * token and the token into a detail.
 */
package app.domain

import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.ProductPurchase
import kotlinx.coroutines.CoroutineScope as E_2

class GetPurchasedSubscriptionDetailUseCase(
    private val billingRepository: BillingRepository,
    private val userRepository: UserRepository
) {
    // Looks up the subscription detail of the first purchase in the list;
    // falls back to the given default when the list is empty.
    private suspend fun checkForeignPurchase(
        purchases: List<ProductPurchase>,
        default: Result<SubscriptionDetail>
    ): Result<SubscriptionDetail> {
        val purchase = purchases.firstOrNull() ?: return default
        val token = billingRepository.getPurchaseReceipt(
            purchase.purchaseId,
            purchase.platform
        ).getOrElse { error ->
            return Result.failure(error)
        }
        // mapCatching with !! turns a null detail into a failed Result instead of throwing.
        val currentPurchase = billingRepository.getSubscriptionById(
            token
        ).mapCatching { it!! }.getOrElse { error ->
            return Result.failure(error)
        }
        // Tags the returned detail with the platform of the stored purchase.
        currentPurchase.productPlatform = purchase.platform
        return Result.success(currentPurchase)
    }

    suspend fun execute(input: E_2): Result<SubscriptionDetail> {
        val user = userRepository.getUser(false).getOrElse { error ->
            return Result.failure(error)
        }

        val subscriptions = user.purchases.subscriptions
        val onetimes = user.purchases.onetimes

        // Evaluated before branching, so the current subscription is queried even when a stored
        // purchase wins; a null result becomes a failure.
        val default = billingRepository.getCurrentSubscription(input).mapCatching { it!! }
        return when {
            subscriptions.isNotEmpty() -> {
                checkForeignPurchase(subscriptions, default)
            }
            onetimes.isNotEmpty() -> {
                checkForeignPurchase(onetimes, default)
            }
            else -> default
        }
    }
}
