/*
 * Picks which of three start states the app opens in, after first resetting device and billing
 * state. It reboots the device, syncs and refreshes purchases, then announces this device over
 * MQTT before checking consent and sign-in, so the announcement goes out whichever state is
 * returned.
 */
package app.domain

import android.content.Context
import app.device.DeviceRepository
import permissions.PermissionsProvider
import app.server.ServerRepository
import cz.talsator.monitoring.core.repositories.billing.BillingRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.network.exceptions.UnauthorizedOrForbiddenException
import monitoring.toBitmask
import timber.log.Timber

class InitialAppStateUseCase(
    private val applicationContext: Context,
    private val device: DeviceRepository,
    private val server: ServerRepository,
    private val user: UserRepository,
    private val billing: BillingRepository,
    private val discovery: DeviceDiscoveryManager,
    private val iosCoreVersion: String
) {
    enum class InitialState {
        TUTORIAL,
        PAIRING,
        PAIRED
    }

    suspend fun execute(): Result<InitialState> {
        device.reboot()
        billing.syncPurchases()
        billing.endConnection()
        val error = billing.refreshPurchases().exceptionOrNull()
        // A rejected purchase refresh while still signed in tears down the newsletter
        // subscription, server state, discovery and device registration before anything else runs.
        if (error is UnauthorizedOrForbiddenException && user.isSignedIn()) {
            Logging.logFlow("InitialAppStateUseCase\$execute", "Unauthorized or forbidden error & has group", "passive logout")
            user.unsubscribeNewsletter()
            server.refresh()
            discovery.stopDiscovery()
            device.unregister()
        }

        // A missing device id, server settings or device info aborts with that failure, while a
        // missing user id only leaves groupId empty.
        val deviceId = device.getDeviceId().getOrElse { return Result.failure(it) }
        val serversSettings = server.getServersSettings().getOrElse { return Result.failure(it) }
        val groupId = user.getUserId().getOrElse { "" }

        Timber.d("DeviceId = $deviceId, groupId = $groupId")

        val mqttPrimary = serversSettings.mqttPrimary
        // Only the first secondary server is used, and it is null when that list is empty.
        val mqttSecondary = serversSettings.mqttSecondaries.firstOrNull()
        Timber.d("Connecting MQTT servers $mqttPrimary & $mqttSecondary")
        val permissions = PermissionsProvider.getPermissions(applicationContext)
        val deviceInfo = device.getDeviceInfo().getOrElse { return Result.failure(it) }
        val messageData = DeviceDiscoveryMessageData.Device(
            version = iosCoreVersion,
            platform = Platform.ANDROID,
            role = DeviceRole.UNDEFINED,
            subjectIds = mutableSetOf(),
            coreVersion = iosCoreVersion,
            deviceName = deviceInfo.name,
            appState = AppState.BACKGROUND,
            isPlaybackActive = false,
            permissionStatus = permissions.toBitmask()
        )
        // The role is UNDEFINED, the subject set is empty and the state is background, because no
        // pairing has been decided yet.
        server.sendDiscoveryMessage(mqttPrimary, mqttSecondary, deviceId, groupId, messageData)
        val tokenIsValid = user.isTokenValid()
        val hasNewsletterConsent = user.hasNewsletterConsent()

        // Consent is checked first, so without it the result is TUTORIAL even for a signed-in user
        // with a valid token.
        if (!hasNewsletterConsent) {
            return Result.success(InitialState.TUTORIAL)
        }
        val isSignedIn = user.isSignedIn()

        // PAIRING needs both checks to fail. For example, a signed-out user whose tokenIsValid is
        // true still reaches PAIRED.
        if (!isSignedIn && !tokenIsValid) {
            return Result.success(InitialState.PAIRING)
        }

        user.clearSubscriptionState()
        return Result.success(InitialState.PAIRED)
    }
}
