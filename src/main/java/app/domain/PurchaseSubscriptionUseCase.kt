/*
 * Starts a subscription purchase through the billing repository, first registering the user again
 * when the loaded user has a trial email. The user, device and registration steps each return a
 * Result, and the first failure is returned at once, so the billing flow is never launched after
 * such a failure.
 */
package app.domain

import android.app.Activity
import app.device.DeviceRepository
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class PurchaseSubscriptionUseCase(
    private val billingRepository: BillingRepository,
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository
) {

    suspend fun execute(input: Input): Result<SubscriptionPurchaseResult> {
        val user = userRepository.getUser(false).getOrElse { return Result.failure(it) }
        // This block matches the one in the one-time purchase use case step for step, including
        // the same two boolean arguments to registerUser.
        if (user.hasTrialEmail) {
            val deviceId = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
            val email = userRepository.getEmail()
            val name = userRepository.getUserName()
            userRepository.registerUser(
                deviceId,
                email,
                name,
                true,
                false
            ).onFailure { return Result.failure(it) }
        }

        val purchased = billingRepository.launchSubscriptionFlow(
            activity = input.activity,
            subscriptionDetail = input.subscriptionDetail,
            coroutineScope = input.coroutineScope
        )
        // The Result is logged at debug level whether it holds a success or a failure, then
        // returned unchanged.
        Timber.d("Purchased subscription: $purchased")
        return purchased
    }

    data class Input(
        val activity: Activity,
        val subscriptionDetail: SubscriptionDetail,
        val coroutineScope: CoroutineScope
    )

}
