/*
 * Assembles InitialMonitoringSettings from the caller's subjects plus the user id, extended device
 * info and server settings read from three repositories.
 */
package app.domain

import app.device.DeviceRepository
import app.server.ServerRepository
import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.Subject
import kotlinx.coroutines.CoroutineScope

class GetInitialMonitorSettingsUseCase(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    private val serverRepository: ServerRepository,
) {
    /**
     * Input bundles the subject list with a CoroutineScope.
     */
    data class Input(
        val subjects: List<Subject>,
        val scope: CoroutineScope,
    )

    suspend fun execute(input: Input): Result<InitialMonitoringSettings> {
        /**
         * Each lookup runs in order, and the first failure is returned at once, so later
         * repositories are not queried.
         */
        val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }

        val extendedDeviceInfo = deviceRepository.getExtendedDeviceInfo().getOrElse { return Result.failure(it) }

        val remoteServerSettings = serverRepository.getServersSettings().getOrElse { return Result.failure(it) }

        /**
         * Subjects are passed through unchanged from the input.
         */
        return Result.success(
            InitialMonitoringSettings(
                subjects = input.subjects,
                extendedDeviceInfo = extendedDeviceInfo,
                userId = userId,
                remoteServerSettings = remoteServerSettings,
            ),
        )
    }
}
