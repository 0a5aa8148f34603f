/*
 * Buys a subscription for the current user, first registering the stored trial credentials against
 * this device when the user carries a trial email. Each step yields a Result, and the first
 * failure (loading the user, reading the device id, or the trial registration) is returned at
 * once. The billing repository is only called once every earlier step has succeeded.
 */
package cz.talsator.monitoring.core.domain

import android.app.Activity
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi
import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class PurchaseSubscriptionUseCase(
    private val billingRepository: BillingRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi,
) : BaseInputOutputUseCase<PurchaseSubscriptionUseCase.Input, Result<SubscriptionPurchaseResult>> {

    override suspend fun execute(input: Input): Result<SubscriptionPurchaseResult> {
        val user = userRepository.getUser(false).getOrElse { error ->
            return Result.failure(error)
        }
        if (user.hasTrialEmail) {
            // register the trial-email user with this device before purchasing
            val deviceId = deviceRepository.getDeviceId().getOrElse { error ->
                return Result.failure(error)
            }
            val trialEmail = userRepository.getTrialEmail()
            val trialPassword = userRepository.getTrialPassword()
            // The registered user that comes back is discarded, since only a failure matters here,
            // and the newsletter opt-in is always off on this path.
            userRepository.registerWithEmail(
                deviceId,
                trialEmail,
                trialPassword,
                isTrialUser = true,
                isNewsletterAllowed = false
            ).getOrElse { error ->
                return Result.failure(error)
            }
        }

        // The billing result, success or failure, is returned unchanged; the also block only logs
        // it.
        val result = billingRepository.purchaseSubscription(
            input.activity,
            input.subscriptionDetail,
            input.coroutineScope,
        ).also {
            Timber.v("Purchased subscription: $it")
        }
        return result
    }


    data class Input(
        val activity: Activity,
        val subscriptionDetail: SubscriptionDetail,
        val coroutineScope: CoroutineScope,
    )
}
