package app.server

import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.network.models.ServersSettings

/**
 * The MQTT, STUN and TURN servers from the backend settings and the discovery message sent over
 * them; implemented by ServerRepositoryImpl.
 */
interface ServerRepository {
    suspend fun sendDiscoveryMessage(
        serverPrimary: MqttServer,
        serverSecondary: MqttServer?,
        deviceId: String,
        groupId: String,
        lastWillDevice: DeviceDiscoveryMessageData.Device
    )

    suspend fun getServersSettings(): Result<ServersSettings>

    /** Reconnects to the servers, as after a logout. */
    suspend fun refresh()
}
