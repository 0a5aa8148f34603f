/*
 * Declares the suspend contract for pushing a primary and an optional secondary MQTT server,
 * together with device and group identity, and for reading back or reloading server settings.
 */
package cz.talsator.monitoring.core.repositories.servers

import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.network.models.ServersSettings

interface ServerRepositoryApi {

    /**
     * Passing null for serverSecondary or lastWillDevice lets a caller set only a primary server,
     * with no last-will device.
     */
    suspend fun updateServers(
        serverPrimary: MqttServer,
        serverSecondary: MqttServer?,
        deviceId: String,
        groupId: String,
        lastWillDevice: DeviceDiscoveryMessageData.Device?
    )
    /**
     * Success may carry null, so an empty result is distinct from a failure.
     */
    suspend fun getServersSettings(): Result<ServersSettings?>
    suspend fun reloadServers()
}
