/*
 * Finds the name of the device this one is paired with. It loads the devices of the user's group
 * and, when exactly two are listed, picks the one whose id differs from this device's id.
 * Each step writes to the "paired-with" Timber tag.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import timber.log.Timber

class GetPairedDeviceNameUseCase(
    private val userRepository: UserRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi
) : BaseOutputUseCase<Result<String>> {

    override suspend fun execute(): Result<String> {
        return getPairedDeviceName()
    }

    private suspend fun getPairedDeviceName(): Result<String> {
        val groupId = userRepository.getGroupId().getOrElse { return Result.failure(it) }
        val devices = deviceRepository.getDevices(groupId, false).getOrElse { return Result.failure(it) }
        Timber.tag("paired-with").d("Devices in groups: $devices")
        // Any other count, such as zero, one or three, is treated as not paired and yields success
        // with an empty string rather than a failure. In that case the device id is never fetched.
        if (devices.size != 2) {
            Timber.tag("paired-with").d("Cannot find paired name")
            return Result.success("")
        }
        val id = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
        // The paired device is the one in the group that is not this device.
        val paired = devices.find { it.id != id }
        val name = paired?.name
        Timber.tag("paired-with")
            .d("Devices in groups are 2. Paired name: $name")
        // A null name means no listed device had a different id or the other device has no name.
        // Unlike the wrong-count case, this is reported as a failure.
        return if (name != null) {
            Result.success(name)
        } else {
            Result.failure(Exception("Cannot find name of the paired device"))
        }
    }
}
