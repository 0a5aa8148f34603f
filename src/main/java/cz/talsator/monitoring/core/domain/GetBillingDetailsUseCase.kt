/*
 * Builds the billing details for the user by merging store products with purchases recorded on the
 * user account. It loads the user and the store details first. When this account is the
 * subscription owner and has purchased store subscriptions, it assigns a trial device if needed
 * and restores each receipt. It then marks store products as purchased for each account purchase
 * that verifies. It disables every product when an owned one-time purchase coexists with a PREMIUM
 * account. A failure loading the user, details or device id, or assigning the trial device, ends
 * the call with that failure.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.BillingDetails
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi
import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.network.models.AccountState
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class GetBillingDetailsUseCase(
    private val billingRepository: BillingRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<GetBillingDetailsUseCase.Input, Result<BillingDetails>> {

    override suspend fun execute(input: Input): Result<BillingDetails> {
        val userEntity = userRepository.getUser(true).getOrElse { return Result.failure(it) }
        val details = billingRepository.getBillingDetails(input.coroutineScope, input.showDiscounted).getOrElse { return Result.failure(it) }
        Timber.d("GetBillingDetailsUseCase: $userEntity, $details")
        val purchasedSubscriptions = details.subscriptions.filter { it.isPurchased() }
        if(userRepository.isSubscriptionOwner() && purchasedSubscriptions.isNotEmpty()){
            val deviceId = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
            if(userEntity.hasTrialEmail){
                userRepository.assignTrialDevice(
                    deviceId = deviceId,
                    email = userRepository.getTrialEmail(),
                    ownerToken = userRepository.getAccountEmail(),
                    notify = true,
                    overwrite = false
                ).getOrElse { return Result.failure(it) }
            }

            purchasedSubscriptions.forEach {
                val receiptDetailsJson = it.receiptDetailsJson
                val subscriptionOwnerToken = userRepository.getSubscriptionOwnerToken()
                // The owner token is only passed along when a single subscription is restored
                val ownerToken = if(purchasedSubscriptions.size == 1) subscriptionOwnerToken else null
                // Subscriptions with an empty receipt are skipped, and restorePurchase's result is
                // ignored, so a failed restore doesn't stop the loop.
                if(receiptDetailsJson.isNotEmpty()) {
                    Timber.d("GetBillingDetailsUseCase: restoring, receipt details: $receiptDetailsJson")
                    billingRepository.restorePurchase(receiptDetailsJson, it.priceMicros, it.currency, ownerToken)
                }
            }
            // The refreshed user is discarded, so the purchase loops below still read the
            // userEntity loaded at the start.
            userRepository.getUser(true)
        }
        val subscriptions = userEntity.purchases.subscriptions
        val onetimes =  userEntity.purchases.onetimes
        var isLifetimePurchased = false
        Timber.d("User subscriptions on BE: $subscriptions")
        subscriptions.forEach { purchaseState ->
            val id = billingRepository.verifyPurchase(purchaseState.purchaseId, purchaseState.platform).getOrElse { null } ?: return@forEach
            // Only products not already purchased are changed, so a store purchase keeps its own
            // platform; a purchase that fails verification or matches no product id changes
            // nothing.
            details.subscriptions.find { it.id == id && !it.isPurchased() }?.apply {
                Timber.d("Foreign subscription detail: $this")
                setPurchased(true)
                setProductPlatform(purchaseState.platform)
            }
        }

        // The ownership check only runs for purchases that verified, because a null id returns to
        // the next item first.
        onetimes.forEach { purchaseState ->
            val id = billingRepository.verifyPurchase(purchaseState.purchaseId, purchaseState.platform).getOrElse { null } ?: return@forEach
            details.onetimes.find { it.id == id && !it.isPurchased() }?.apply {
                setPurchased(true)
                setProductPlatform(purchaseState.platform)
            }
            if(billingRepository.isProductOwned(purchaseState.purchaseId)) isLifetimePurchased = true
        }

        // Example: an owned one-time purchase on an account whose state isn't PREMIUM leaves this
        // false, so all products stay enabled.
        isLifetimePurchased = isLifetimePurchased && userEntity.accountState == AccountState.PREMIUM

        Timber.d("GetBillingDetailsUseCase: lifetime purchased: $isLifetimePurchased")

        // All products are still returned, only disabled.
        if(isLifetimePurchased){
            details.onetimes.forEach {
                it.setEnabled(false)
            }

            details.subscriptions.forEach {
                it.setEnabled(false)
            }
        }
        Timber.d("Final billing details: $details")
        return Result.success(details)
    }

    /**
     * Both fields are passed unchanged to getBillingDetails.
     */
    data class Input(
        val coroutineScope: CoroutineScope,
        val showDiscounted: Boolean
    )
}
