/*
 * Prepares the app at startup and picks the first screen state. It refreshes the device and syncs,
 * reconnects and ends billing. If billing is unauthorized while the user has a group, it logs out
 * and clears server, discovery and device state. It then gathers the device id, server settings,
 * group id and granted permissions, builds a device description and hands it to the server
 * repository with the MQTT servers. Finally the tutorial, group and pairing flags choose TUTORIAL,
 * PAIRING or PAIRED.
 */
package cz.talsator.monitoring.core.domain

import android.content.Context
import cz.talsator.monitoring.core.extensions.isAndroidTv
import cz.talsator.monitoring.core.repositories.billing.BillingRepositoryApi
import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.core.repositories.servers.ServerRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.toBitMask
import cz.talsator.monitoring.messenger.ext.grantedPermissions
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.network.exceptions.UnauthorizedOrForbiddenException
import timber.log.Timber

class InitialAppStateUseCase(
    private val context: Context,
    private val deviceRepository: DeviceRepositoryApi,
    private val serverRepository: ServerRepositoryApi,
    private val userRepository: UserRepositoryApi,
    private val billingRepository: BillingRepositoryApi,
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi,
    private val iosCoreVersion: String
) : BaseOutputUseCase<Result<InitialAppStateUseCase.InitialAppState>> {

    override suspend fun execute(): Result<InitialAppState> {
        deviceRepository.refreshDevice()

        billingRepository.syncPurchases()
        billingRepository.reconnectBilling()
        // Only the endConnection result is inspected; results of syncPurchases and
        // reconnectBilling are not checked here.
        val billingResult = billingRepository.endConnection()

        // On an auth error while a group exists, log out and reset the local state.
        if (billingResult.exceptionOrNull() is UnauthorizedOrForbiddenException && userRepository.hasGroup()) {
            Logging.e(
                tag = "InitialAppStateUseCase\$execute",
                msg = "Unauthorized or forbidden error & has group",
                data = "passive logout"
            )
            userRepository.logout()
            serverRepository.reloadServers()
            deviceDiscoveryRepository.resetState()
            deviceRepository.clearLocalData()
        }

        // The device id and server settings are required; either failure ends the run before
        // updateServers is called.
        val deviceId = deviceRepository.getDeviceId().getOrElse { return Result.failure(it) }
        val servers = serverRepository.getServersSettings().getOrElse { return Result.failure(it) }

        val groupIdResult = userRepository.getGroupId()
        // A missing group is not fatal: the group id becomes an empty string, which is still
        // passed to updateServers.
        val groupId = if (groupIdResult.isSuccess) {
            groupIdResult.getOrThrow()
        } else ""

        Timber.d("DeviceId = $deviceId, groupId = $groupId")
        val mqttPrimaryServer = servers.mqttPrimary
        // Only the first secondary server is used, and it is null when the list is empty.
        val mqttSecondaryServer = servers.mqttSecondaries.firstOrNull()

        val mqttServerMessage = "Connecting MQTT servers $mqttPrimaryServer & $mqttSecondaryServer"
        Timber.d(mqttServerMessage)
        val grantedPermissions = context.grantedPermissions()
        val deviceStatus = deviceRepository.getDeviceInfo().getOrElse { return Result.failure(it) }
        // iosCoreVersion fills both versionName and version, and the granted permissions are
        // packed into a bit mask.
        val sdkDeviceInfo = DeviceDiscoveryMessageData.Device(
            versionName = iosCoreVersion,
            platform = if (context.isAndroidTv) Platform.ANDROIDTV else Platform.ANDROID,
            role = DeviceRole.UNDEFINED,
            statuses = mutableSetOf(),
            version = iosCoreVersion,
            name = deviceStatus.name,
            appState = AppState.BACKGROUND,
            disturb = false,
            permissions = grantedPermissions.toBitMask()
        )

        serverRepository.updateServers(
            mqttPrimary = mqttPrimaryServer,
            mqttSecondary = mqttSecondaryServer,
            mqttDeviceId = deviceId,
            mqttGroupId = groupId,
            device = sdkDeviceInfo
        )

        val isPaired = userRepository.isPaired()
        // The tutorial check wins. For example, hasGroup true with the tutorial unfinished still
        // gives TUTORIAL.
        return if (!userRepository.isTutorialFinished()) {
            Result.success(InitialAppState.TUTORIAL)
        } else if (!userRepository.hasGroup() && !isPaired) {
            Result.success(InitialAppState.PAIRING)
        } else {
            // onPaired runs on every PAIRED result, including when hasGroup is true but isPaired
            // is false.
            userRepository.onPaired()
            Result.success(InitialAppState.PAIRED)
        }
    }

    /**
     * Startup destinations returned by execute, in the order they are checked.
     */
    enum class InitialAppState {
        TUTORIAL, PAIRING, PAIRED
    }
}
