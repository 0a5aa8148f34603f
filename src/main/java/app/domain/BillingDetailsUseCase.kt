/*
 * Builds the billing details shown to the user. It loads the user and the store details, and on
 * first launch re-reports purchased subscriptions, registering a trial-email user first. It then
 * marks products bought on other platforms as purchased. If a lifetime one-time purchase coexists
 * with a premium account, it disables every product. A failure loading the user, the details or
 * the device id, or a failed registration, ends execute early with that failure; failed receipt
 * lookups are only skipped.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.models.BillingDetails
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.network.models.AccountState
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class BillingDetailsUseCase(
    private val billingRepository: BillingRepository,
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository
) {

    data class Input(
        val coroutineScope: CoroutineScope,
        val showDiscounted: Boolean
    )

    suspend fun execute(input: Input): Result<BillingDetails> {
        /**
         * The user is loaded before billing details, so a user failure returns without any billing
         * call.
         */
        val user = userRepository.getUser(true).getOrElse {
            return Result.failure(it)
        }

        // Get billing details
        val details = billingRepository.getBillingDetails(input.coroutineScope, input.showDiscounted).getOrElse {
            return Result.failure(it)
        }
        Timber.d("GetBillingDetailsUseCase: $user, $details")

        // Restore purchased subscriptions on first launch
        val purchasedSubscriptions = details.subscriptions.filter { it.isPurchased }
        /**
         * Both conditions must hold; on first launch with no purchased subscription, nothing is
         * restored or registered.
         */
        if (userRepository.isFirstLaunch() && purchasedSubscriptions.isNotEmpty()) {
            val deviceId = deviceRepository.getDeviceId().getOrElse {
                return Result.failure(it)
            }

            // Register user when a trial e-mail is set
            if (user.hasTrialEmail) {
                userRepository.registerUser(
                    androidId = deviceId,
                    email = userRepository.getEmail(),
                    name = userRepository.getUserName(),
                    emailVerified = true,
                    false
                ).getOrElse {
                    return Result.failure(it)
                }
            }

            // Report purchases to account
            purchasedSubscriptions.forEach {
                val receipt = it.receiptDetailsJson
                // The account id is only attached when a single subscription is purchased
                val openId = userRepository.getUsedDiscountCode().takeIf { purchasedSubscriptions.size == 1 }
                // Subscriptions with an empty receipt are not reported.
                if (receipt.isNotEmpty()) {
                    Timber.d("GetBillingDetailsUseCase: restoring, receipt details: $receipt")
                    billingRepository.reportPurchaseUpdate(
                        originalJson = receipt,
                        priceMicros = it.priceMicros,
                        currencyCode = it.currency,
                        voucher = openId,
                    )
                }
            }

            // Refresh the user after reporting purchases
            userRepository.getUser(true)
        }

        /**
         * These lists come from the user loaded at the start of execute, not from the refresh
         * above.
         */
        val subscriptionsPurchases = user.purchases.subscriptions
        val onetimePurchases = user.purchases.onetimes

        var lifetimePurchased = false

        // Process purchases from foreign accounts
        Timber.d("User subscriptions on BE: $subscriptionsPurchases")
        /**
         * Each backend purchase is resolved to a product id through its receipt, and a failed
         * lookup skips it. Only the first matching product not yet purchased is flagged, so two
         * purchases of one id flag two matching entries in turn.
         */
        subscriptionsPurchases.forEach { userSubscription ->
            billingRepository.getPurchaseReceipt(userSubscription.purchaseId, userSubscription.platform).getOrNull()?.let { subscriptionSku ->
                details.subscriptions.firstOrNull { it.id == subscriptionSku && !it.isPurchased }?.let { subscriptionDetail ->
                    Timber.d("Foreign subscription detail: $subscriptionDetail")
                    subscriptionDetail.isPurchased = true
                    subscriptionDetail.productPlatform = userSubscription.platform
                }
            }
        }

        onetimePurchases.forEach { userOnetime ->
            billingRepository.getPurchaseReceipt(userOnetime.purchaseId, userOnetime.platform).getOrNull()?.let { oneTimePurchase ->
                details.onetimes.firstOrNull { it.id == oneTimePurchase && !it.isPurchased }?.let { onetimeDetail ->
                    onetimeDetail.isPurchased = true
                    onetimeDetail.productPlatform = userOnetime.platform
                }

                // Is lifetime purchased
                if (billingRepository.isProductPurchased(userOnetime.purchaseId)) {
                    lifetimePurchased = true
                }
            }
        }

        // Disable all products if lifetime is purchased and account state is premium
        val isLifetimePurchased = user.accountState == AccountState.PREMIUM && lifetimePurchased
        Timber.d("GetBillingDetailsUseCase: lifetime purchased: $isLifetimePurchased")
        if (isLifetimePurchased) {
            details.onetimes.forEach { it.isEnabled = false }
            details.subscriptions.forEach { it.isEnabled = false }
        }

        Timber.d("Final billing details: $details")
        return Result.success(details)
    }
}
