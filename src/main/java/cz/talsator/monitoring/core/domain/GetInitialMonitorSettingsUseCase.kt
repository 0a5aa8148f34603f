/*
 * Gathers everything needed to start monitoring into one InitialMonitoringSettings value: the FCM
 * token and account state from the user repository, extended device info from the device
 * repository and server settings from the server repository, together with the caller's subjects.
 * The four lookups run one after another and are combined only when all of them succeed.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.servers.ServerRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.Subject
import kotlinx.coroutines.CoroutineScope

class GetInitialMonitorSettingsUseCase(
    private val userRepository: UserRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi,
    private val serverRepository: ServerRepositoryApi
) : BaseInputOutputUseCase<GetInitialMonitorSettingsUseCase.Input, Result<InitialMonitoringSettings>> {

    /**
     * The subjects are put into the result exactly as given, with no filtering or reordering.
     */
    data class Input(val subjects: List<Subject>, private val scope: CoroutineScope)

    /**
     * Failures from the repositories come back as Result values, so callers check the Result
     * rather than catching an exception.
     */
    override suspend fun execute(input: Input): Result<InitialMonitoringSettings> = getInitialMonitoringSettings(
        input
    )

    // Stops at the first failed step and returns its failure.
    private suspend fun getInitialMonitoringSettings(
        input: Input
    ): Result<InitialMonitoringSettings> {
        /**
         * The calls run in this order, so a failed token lookup means the device, server and
         * account lookups are never made.
         */
        val fcmToken = userRepository.getFcmToken().getOrElse { return Result.failure(it) }
        val extendedInfo = deviceRepository.getExtendedDeviceInfo().getOrElse { return Result.failure(it) }
        val settings = serverRepository.getServersSettings().getOrElse { return Result.failure(it) }
        val accountState = userRepository.getAccountState(false).getOrElse { return Result.failure(it) }
        /**
         * Reaching this point means all four values were obtained.
         */
        return Result.success(
            InitialMonitoringSettings(
                subjects = input.subjects,
                extendedInfo = extendedInfo,
                accountState = accountState,
                fcmToken = fcmToken,
                settings = settings
            )
        )
    }
}
