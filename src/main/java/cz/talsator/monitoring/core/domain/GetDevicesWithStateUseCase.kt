package cz.talsator.monitoring.core.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.models.DeviceWithState
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.user.UserRepository

class GetDevicesWithStateUseCase(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager,
) : BaseInputOutputUseCase<Boolean, Result<List<DeviceWithState>>> {
    override suspend fun execute(input: Boolean): Result<List<DeviceWithState>> {
        val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }
        val ownDeviceId = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
        val devices = deviceRepository.getDevices(userId, input).getOrElse { return Result.failure(it) }
        return Result.success(devices.map {
            DeviceWithState(
                deviceId = it.uuid,
                deviceName = it.name,
                deviceType = it.deviceType,
                platform = it.platform,
                active = deviceDiscoveryRepository.isDeviceConnected(it.uuid),
                isMyDevice = it.uuid == ownDeviceId
            )
        })
    }
}
