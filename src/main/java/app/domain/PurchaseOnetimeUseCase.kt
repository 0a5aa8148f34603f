/*
 * Starts a one-time purchase through the billing repository, first registering the user again when
 * the loaded user has a trial email. The user, device and registration steps each return a Result,
 * and the first failure is returned unchanged, so the billing flow opens only after they all
 * succeed.
 */
package app.domain

import android.app.Activity
import app.device.DeviceRepository
import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.core.models.OnetimePurchaseResult
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import kotlinx.coroutines.CoroutineScope

class PurchaseOnetimeUseCase(
    private val billingRepository: BillingRepository,
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository
) {
    suspend fun execute(input: Input): Result<OnetimePurchaseResult> {
        val user = userRepository.getUser(false).getOrElse { return Result.failure(it) }
        // Only users with hasTrialEmail set are registered again before paying; everyone else goes
        // straight to billing.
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
        return billingRepository.launchOnetimeFlow(
            activity = input.activity,
            onetimeDetail = input.onetimeDetail,
            coroutineScope = input.coroutineScope
        )
    }

    /**
     * Bundles what the billing flow is given: the caller's activity, the chosen one-time product
     * detail and the caller's coroutine scope.
     */
    data class Input(
        val activity: Activity,
        val onetimeDetail: OnetimeDetail,
        val coroutineScope: CoroutineScope
    )
}
