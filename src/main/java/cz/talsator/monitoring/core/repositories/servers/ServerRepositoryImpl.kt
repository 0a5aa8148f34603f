/*
 * Supplies MQTT server settings to the app and drives the MQTT connection. The settings are
 * downloaded through the network API, and the primary and all listed secondaries are pinged in
 * parallel. The secondaries are then cut down to at most the one faster secondary. Connecting and
 * disconnecting are passed on to the MQTT client, so connecting with the settings must come after
 * getServersSettings has returned them.
 */
package cz.talsator.monitoring.core.repositories.servers

import app.network.MonitoringApi
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.messenger.models.DeviceDiscoveryMessageData
import cz.talsator.monitoring.network.models.ServersSettings
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import cz.talsator.monitoring.messenger.clone.MqttClone
import ping.PingProvider
import app.server.ServerRepository
import timber.log.Timber

/**
 * The class is itself a CoroutineScope on Dispatchers.Default, but the launch inside pingServers
 * binds to the inner coroutineScope.
 */
class ServerRepositoryImpl(
    private val network: MonitoringApi,
    private val mqtt: MqttClone,
    private val runtime: PingProvider,
) : ServerRepository, CoroutineScope by CoroutineScope(Dispatchers.Default) {

    private lateinit var serversSettings: ServersSettings
    override suspend fun sendDiscoveryMessage(
        serverPrimary: MqttServer,
        serverSecondary: MqttServer?,
        deviceId: String,
        groupId: String,
        lastWillDevice: DeviceDiscoveryMessageData.Device
    ) {
        // The secondary may be null, and every argument is forwarded unchanged to the MQTT client.
        mqtt.connect(
            primary = serverPrimary,
            secondary = serverSecondary,
            deviceId = deviceId,
            groupId = groupId,
            lastWillDevice = lastWillDevice
        )
    }

    // Pings the primary and all secondaries in parallel; returns the fastest reachable secondary
    // only when the primary is unreachable or slower, otherwise null.
    private suspend fun pingServers(primary: MqttServer, secondaries: List<MqttServer>): MqttServer? = coroutineScope {
        // Inside coroutineScope, the function does not return until the launched child finishes.
        // The result reaches the caller only through continuation.resume.
        suspendCoroutine { continuation ->
            launch(Dispatchers.Default) {
                val time = System.currentTimeMillis()
                // The primary comes first. Each host is pinged in its own async, and awaitAll
                // keeps the results in list order, so one failed ping fails the whole call.
                val results = (listOf(primary) + secondaries).map { server ->
                    async { Pair(server, runtime.ping(server.tcp.host)) }
                }
                    .awaitAll()
                val totalPing = System.currentTimeMillis() - time
                Timber.d("pingServers(): duration: $totalPing ms, results: $results ms")

                val primaryResult = results.find { it.first == primary }
                // A ping of -1f marks an unreachable host. Sorting ascending takes the lowest
                // time, and the filter also drops any secondary equal to the primary.
                val bestSecondary = results.filter { it.first != primary && it.second != -1f }
                    .sortedBy { result -> result.second }
                    .firstOrNull()

                // With primary 40 and secondaries 25 and -1, 25 wins. With primary -1 and
                // secondary 80, 80 wins. With primary 20 and secondary 25, the result is null.
                val secondary = when {
                    bestSecondary == null -> {
                        Timber.d("pingServers(): no secondary reached")
                        null
                    }
                    primaryResult == null || primaryResult.second == -1f -> {
                        Timber.d("pingServers(): primary not reached")
                        bestSecondary.first
                    }
                    primaryResult != null && bestSecondary.second < primaryResult.second -> {
                        Timber.d("pingServers(): best secondary is better than primary")
                        bestSecondary.first
                    }
                    else -> {
                        Timber.d("pingServers(): best secondary is worse than primary")
                        null
                    }
                }
                Timber.d("pingServers(): secondary: $secondary")
                continuation.resume(secondary)
            }
        }
    }

    override suspend fun getServersSettings(): Result<ServersSettings> = try {
        // When the field is already set, the stored settings are returned without a network call
        // or a ping.
        if (::serversSettings.isInitialized) {
            Timber.d("getServersSettings(): from cache: $serversSettings")
            Result.success(serversSettings)
        } else {
            val response = network.getServersSettings()
            val exception = response.exceptionOrNull()
            if (exception != null) {
                Result.failure(exception)
            } else {
                val srv = response.getOrThrow()
                Timber.d("getServersSettings(): downloaded: $srv")
                val primary = srv.mqttPrimary
                val secondaries = srv.mqttSecondaries
                val secondary = pingServers(primary, secondaries)
                Timber.d("getServersSettings(): MQTT primary: ${srv.mqttPrimary}, MQTT secondary: $secondary")
                // The secondaries list handed back holds zero or one server, never the full
                // downloaded list.
                val secondaries_ = secondary?.let { listOf(it) } ?: emptyList()
                Result.success(
                    ServersSettings(
                        mqttPrimary = primary,
                        mqttSecondaries = secondaries_,
                        stunServers = srv.stunServers,
                        turnServers = srv.turnServers
                    )
                )
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that it propagates, rather than being turned into a Result
        // failure.
        throw e
    } catch (e: Exception) {
        // Any other exception becomes a failure whose message embeds the original exception.
        Result.failure(Exception("getServersSettings(): failed due to: $e"))
    }

    override suspend fun refresh() {
        // This only disconnects the MQTT client; the serversSettings field is left as it is.
        mqtt.disconnect()
    }
}
