/*
 * Looks up the name of the other device paired with this one: it gets the user id, lists that
 * user's devices, and with exactly two devices picks the one whose uuid differs from this device's
 * id. Each repository failure is returned early and unchanged.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import timber.log.Timber

class GetPairedDeviceNameUseCase(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository
) {
    suspend fun execute(): Result<String> {
        val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }
        val devices = deviceRepository.getDevices(userId, false).getOrElse { return Result.failure(it) }
        Timber.tag("paired-with").d("Devices in groups: $devices")
        // Any other count, such as zero, one or three devices, succeeds with an empty name.
        return if (devices.size == 2) {
            val deviceId = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
            // The paired device is the one in the group that is not this device.
            val pairedName = devices.find { it.uuid != deviceId }?.name
            Timber.tag("paired-with").d("Devices in groups are 2. Paired name: $pairedName")
            pairedName?.let { Result.success(it) }
                ?: Result.failure(Exception("Cannot find name of the paired device"))
        } else {
            Timber.tag("paired-with").d("Cannot find paired name")
            Result.success("")
        }
    }
}
