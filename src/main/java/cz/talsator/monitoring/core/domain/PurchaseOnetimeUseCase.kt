/*
 * Buys a onetime product through the billing repository. When the current user has a trial e-mail,
 * it first reports this device as blocked with notifications off. Fetching the user, reading the
 * device id and updating the device each return a Result, and the first failure ends execute
 * before billing starts. The caller supplies the Activity and CoroutineScope the billing flow runs
 * with.
 */
package cz.talsator.monitoring.core.domain

import android.app.Activity
import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.core.models.OnetimePurchaseResult
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi
import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import kotlinx.coroutines.CoroutineScope

/** Purchases a onetime product and returns the purchase result.
  * @param billingRepository repository for billing
  * @param deviceRepository repository representing deviceRepository
  * @param userRepository repository for user related info
  */
class PurchaseOnetimeUseCase(
    private val billingRepository: BillingRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi,
) : BaseInputOutputUseCase<
        PurchaseOnetimeUseCase.Input,
        Result<OnetimePurchaseResult>,
    > {

    data class Input(
        val activity: Activity,
        val onetimeDetail: OnetimeDetail,
        val coroutineScope: CoroutineScope,
    )

    override suspend fun execute(input: Input): Result<OnetimePurchaseResult> {
        // A user with a trial e-mail gets this device reported as blocked before the purchase
        val inputUser = userRepository.getUser(false).getOrElse {
            return Result.failure(it)
        }
        if (inputUser.hasTrialEmail) {
            val deviceId = deviceRepository.getDeviceId().getOrElse {
                return Result.failure(it)
            }
            // Model and locale are read directly rather than as Results, so they cannot stop the
            // purchase.
            val deviceModel = userRepository.getDeviceModel()
            val locale = userRepository.getLocale()
            userRepository.updateUserDevice(
                androidId = deviceId,
                deviceModel = deviceModel,
                locale = locale,
                blocked = true,
                enableNotifications = false,
            ).getOrElse {
                return Result.failure(it)
            }
        }
        /**
         * Reached for every user whose trial-device update, if needed, succeeded; the billing
         * result is returned unchanged.
         */
        return billingRepository.purchaseOnetime(
            activity = input.activity,
            onetimeDetail = input.onetimeDetail,
            coroutineScope = input.coroutineScope,
        )
    }
}
