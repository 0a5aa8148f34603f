/*
 * Wraps a callback-based ONVIF client in suspend functions that fetch camera services, device
 * info, media profiles, stream and snapshot URIs, PTZ configurations and nodes, and hostname, and
 * that send pan/tilt move and stop commands. Each request method locks the shared mutex and
 * installs a response listener on the single shared client. It then sends a request and resumes
 * its coroutine from whichever callback fires first, clearing the listener and unlocking there or
 * in its catch block. Because the lock is held until a response arrives, requests on one instance
 * run one after another, even for different devices. requestAllInfo chains the fetchers in a fixed
 * order, and PTZ data comes from a list request followed by one request per token, parsed by the
 * lazily created XML parser.
 */
package cz.talsator.onvif.services

import android.os.Build
import be.teletask.onvif.models.OnvifServices
import be.teletask.onvif.models.ConnectionInfo
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.exceptions.MovementException
import cz.talsator.onvif.models.Hostname
import cz.talsator.onvif.models.MediaProfile
import cz.talsator.onvif.models.OnvifCameraDevice
import cz.talsator.onvif.models.OnvifCameraInfo
import cz.talsator.onvif.models.PtzConfiguration
import cz.talsator.onvif.models.PtzNode
import cz.talsator.onvif.models.VideoCameraFunctionality
import cz.talsator.onvif.parser.OnvifResponseParser
import cz.talsator.onvif.parser.OnvifXmlParserImpl
import cz.talsator.onvif.services.requests.HostnameRequest
import cz.talsator.onvif.services.requests.MediaProfilesRequest
import cz.talsator.onvif.services.requests.PtzConfigurationsRequest
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.absoluteValue
import kotlinx.coroutines.sync.Mutex
import mapping.toCameraInfo
import app.mapping.toConnection
import app.mapping.toProfileRef
import onvif.ptz.ContinuousMoveRequest
import onvif.ptz.GetConfigurationRequest
import onvif.ptz.GetNodeRequest
import onvif.ptz.StopRequest
import be.teletask.onvif.requests.SoapRequest
import timber.log.Timber

class OnvifRequestServicesManagerImpl {

    /**
     * Created on first access; parses the raw XML returned by the PTZ and media-profile requests.
     */
    internal val xmlParser: OnvifResponseParser by lazy { createXmlParser() }
    /**
     * Built on first access; every request method replaces its single response listener, so this
     * is shared state guarded by mutex.
     */
    internal val onvifClient: be.teletask.onvif.OnvifManager by lazy { createOnvifClient() }

    // The client holds a single response listener, so only one request may run at a time.
    internal val mutex = Mutex()

    /**
     * Runs services, device info, media profiles, PTZ functionality and one stream-URI request per
     * profile, strictly in that order, each taking and releasing the mutex itself. The first
     * failure is returned at once, including from inside associateWith, whose inline lambda lets
     * return leave this function. The result maps each profile to its stream URI; profiles that
     * compare equal become one key.
     */
    suspend fun requestAllInfo(device: GenericCamera): Result<OnvifCameraDevice> {
        Timber.d("requestAllInfo(): $device")
        val services = requestServices(device).getOrElse { return Result.failure(it) }
        val info = requestCameraInfo(device).getOrElse { return Result.failure(it) }
        val profiles = requestMediaProfiles(device).getOrElse { return Result.failure(it) }
        val videoFunctionality = getVideoCameraFunctionality(device).getOrElse { return Result.failure(it) }

        // With two profiles this makes two more round trips, one at a time; if the second fails,
        // the first URI is discarded and the whole call fails.
        val profileUris = profiles.associateWith { profile ->
            requestMediaStreamUri(device, profile).getOrElse { return Result.failure(it) }
        }
        return Result.success(
            OnvifCameraDevice(
                device.title,
                device.hostname,
                device.username,
                device.password,
                services,
                info,
                profileUris,
                videoFunctionality
            )
        )
    }

    private suspend fun getVideoCameraFunctionality(device: GenericCamera): Result<VideoCameraFunctionality> {
        Timber.d("getVideoCameraFunctionality(): $device")
        val ptzConfigurations = getPtzConfigurations(device).getOrElse { return Result.failure(it) }
        // With no PTZ configurations, node requests are skipped and the node list is empty, so the
        // camera is described as having no PTZ data rather than failing.
        val ptzNodes = if (ptzConfigurations.isEmpty()) emptyList()
        else getPtzNodes(device, ptzConfigurations).getOrElse { return Result.failure(it) }
        return Result.success(VideoCameraFunctionality(ptzConfigurations, ptzNodes))
    }

    /**
     * Fetches the configuration list, parses it into tokens, then requests and parses each
     * configuration by token in turn. If the list request or its parse fails, the call fails, but
     * a token whose own request or parse fails is simply left out, so the result may be shorter
     * than the token list or empty.
     */
    private suspend fun getPtzConfigurations(device: GenericCamera): Result<List<PtzConfiguration>> {
        Timber.d("getPtzConfigurations(): $device")
        val configsResp = requestPtzConfigurations(device).getOrElse { return Result.failure(it) }
        val configsTokens = xmlParser.parsePtzConfigurations(configsResp).getOrElse { return Result.failure(it) }

        val configurations = mutableListOf<PtzConfiguration>()
        configsTokens.forEach { token ->
            requestPtzConfiguration(device, token).onSuccess { reqResp ->
                xmlParser.parsePtzConfiguration(reqResp).onSuccess { configuration ->
                    configurations += configuration
                }
            }
        }
        return Result.success(configurations.toList())
    }

    /**
     * Sends GetConfiguration for one token to the PTZ service path and returns the raw response
     * XML unparsed. The mutex is locked before suspending and released by the listener on a
     * response, or by the catch block if building or sending throws.
     */
    private suspend fun requestPtzConfiguration(device: GenericCamera, token: String): Result<String> {
        Timber.d("requestPtzConfiguration(): $device")
        // The owner string only tags the lock holder; unlock is later called without it, from
        // inside a callback.
        mutex.lock("requestPtzConfiguration${device.id}")
        return suspendCoroutine { continuation ->
            try {
                // The listener is cleared before unlocking, so the next request, which may install
                // its own listener as soon as it gets the lock, does not have it removed by this
                // one.
                onvifClient.setOnvifResponseListener { _, response ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.success(response.xml))
                }
                val connection = device.toConnection()
                // The connection selects its service path here, so each request picks the ptz,
                // media or device path explicitly before sending.
                connection.paths.usePath(connection.paths.ptzPath)
                sendOnvifRequest(connection, GetConfigurationRequest(token))
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestPtzConfiguration").e("Coroutine error: $e")
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * Same lock, listen and send pattern as requestPtzConfiguration, but asks for the whole
     * configuration list; the caller parses the raw XML.
     */
    private suspend fun requestPtzConfigurations(device: GenericCamera): Result<String> {
        Timber.d("requestPtzConfigurations(): $device")
        mutex.lock("requestPtzConfigurations${device.id}")
        return suspendCoroutine { continuation ->
            try {
                onvifClient.setOnvifResponseListener { _, response ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.success(response.xml))
                }
                val connection = device.toConnection()
                connection.paths.usePath(connection.paths.ptzPath)
                sendOnvifRequest(connection, PtzConfigurationsRequest())
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestPtzConfigurations").e("Coroutine error: $e")
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * Requests a node for each configuration that carries a node token, one at a time.
     * Configurations with a null token are skipped, as is any node whose request or parse fails.
     * Two configurations sharing a node token produce two requests and two entries.
     */
    private suspend fun getPtzNodes(
        device: GenericCamera,
        configurations: List<PtzConfiguration>
    ): Result<List<PtzNode>> {
        Timber.d("getPtzNodes(): $device")
        val nodes = mutableListOf<PtzNode>()

        configurations.forEach { config ->
            config.nodeToken?.let { nodeToken ->
                requestPtzNode(device, nodeToken).onSuccess { resp ->
                    xmlParser.parsePtzNode(resp).onSuccess { node ->
                        nodes += node
                    }
                }
            }
        }
        return Result.success(nodes.toList())
    }

    /**
     * Raw GetNode request on the PTZ path; returns the response XML for parsePtzNode.
     */
    private suspend fun requestPtzNode(device: GenericCamera, nodeToken: String): Result<String> {
        Timber.d("requestPtzNode(): $nodeToken")
        mutex.lock("requestPtzNode${device.id}")
        return suspendCoroutine { continuation ->
            try {
                onvifClient.setOnvifResponseListener { _, response ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.success(response.xml))
                }
                val connection = device.toConnection()
                connection.paths.usePath(connection.paths.ptzPath)
                sendOnvifRequest(connection, GetNodeRequest(nodeToken))
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestPtzNode").e("Coroutine error: $e")
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * Fetches the media profiles first, which takes and releases the mutex on its own, then locks
     * again for the snapshot request on the first profile. The typed callback yields the URL; any
     * raw response reaching the generic listener becomes a failure carrying that XML.
     */
    suspend fun requestSnapshotUri(device: GenericCamera): Result<String> {
        Timber.d("requestSnapshotUri(): $device")
        val profiles = requestMediaProfiles(device).getOrElse { return Result.failure(it) }
        mutex.lock("requestSnapshotUri${device.id}")
        return suspendCoroutine { continuation ->
            try {
                onvifClient.setOnvifResponseListener { _, response ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.failure(IllegalStateException(response.xml)))
                }
                // An empty profile list makes first() throw here, and the catch turns that into a
                // failure after clearing the listener and unlocking.
                onvifClient.getSnapshotURI(device.toConnection(), profiles.first().toProfileRef()) { _, url ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.success(url))
                }
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestSnapshotUri").e("Coroutine error: $e")
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * Mirrors requestSnapshotUri for the stream URI of one given profile, without fetching
     * profiles itself.
     */
    private suspend fun requestMediaStreamUri(
        device: GenericCamera,
        profile: MediaProfile
    ): Result<String> {
        Timber.d("requestMediaStreamUri(): $device")
        mutex.lock("requestMediaStreamUri${device.id}")
        return suspendCoroutine { continuation ->
            try {
                onvifClient.setOnvifResponseListener { _, response ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.failure(IllegalStateException(response.xml)))
                }
                onvifClient.getMediaStreamURI(device.toConnection(), profile.toProfileRef()) { _, url ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.success(url))
                }
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestMediaStreamUri").e("Coroutine error: $e")
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * Sends the profiles request to the media path and parses the response inside the listener;
     * runCatching turns a parse exception into a failed Result instead of letting it escape the
     * client's callback.
     */
    suspend fun requestMediaProfiles(device: GenericCamera): Result<List<MediaProfile>> {
        Timber.d("requestMediaProfile(): $device")
        mutex.lock("requestMediaProfile${device.id}")
        return suspendCoroutine { continuation ->
            try {
                onvifClient.setOnvifResponseListener { _, response ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(runCatching { xmlParser.parseMediaProfiles(response.xml) })
                }
                val connection = device.toConnection()
                connection.paths.usePath(connection.paths.mediaPath)
                sendOnvifRequest(connection, MediaProfilesRequest())
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestMediaProfiles").e("Coroutine error: $e")
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * Fails with MovementException before locking when the device reports no PTZ support.
     * Otherwise it sends a ContinuousMove for the first media profile, with velocities scaled by
     * the first PTZ node's generic ranges. It succeeds on any response, whatever its content.
     */
    suspend fun requestContinuousMove(
        device: OnvifCameraDevice,
        panVelocity: Float,
        tiltVelocity: Float
    ): Result<Unit> {
        Timber.d("requestContinuousMove(): $device")
        if (!device.functionality.isPtzAvailable()) {
            return Result.failure(MovementException)
        }
        mutex.lock("requestContinuousMove${device.cameraName}")
        return suspendCoroutine { continuation ->
            Timber.d("requestContinuousMove: [$panVelocity, $tiltVelocity]")
            try {
                onvifClient.setOnvifResponseListener { _, _ ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.success(Unit))
                }
                val connection = device.toConnection()
                connection.paths.usePath(connection.paths.ptzPath)
                // Uses the first key of media, in the profile order built by requestAllInfo; an
                // empty map or an empty node list throws here and ends in the catch.
                val profileToken = device.media.keys.first().token
                val firstNode = device.functionality.ptzNodes[0]
                // Scale the velocities by the node's generic velocity range
                val panTiltZeroPoint = firstNode.continuousPanTiltVelocitySpace
                val xRange = panTiltZeroPoint?.genericXRange
                // The factor is the range bound on the side the velocity points to: max when pan
                // is positive, min otherwise. With no velocity space or range it is 1, and the
                // velocity passes unchanged. Example: for range -3..2, pan -0.5 picks -3, absolute
                // 3, giving -1.5; pan 0.5 picks 2, giving 1.0.
                val xZeroPoint = if (panTiltZeroPoint == null || xRange == null) {
                    1f
                } else {
                    if (panVelocity > 0f) xRange.max else xRange.min
                }
                // absoluteValue keeps the direction of the requested velocity even when the chosen
                // bound is negative.
                val panForRequest = xZeroPoint.absoluteValue * panVelocity
                val yRange = firstNode.continuousPanTiltVelocitySpace?.genericYRange
                // Tilt follows the same rule with the Y range; a zero velocity selects min but
                // still yields zero.
                val yZeroPoint = if (yRange == null) {
                    1f
                } else {
                    if (tiltVelocity > 0f) yRange.max else yRange.min
                }
                val tiltForRequest = yZeroPoint.absoluteValue * tiltVelocity
                val parameters = ContinuousMoveRequest(
                    profileToken,
                    panForRequest,
                    tiltForRequest
                )
                Timber.d("ContinuousMoveRequest: $parameters")
                // Sent directly on the client, so unlike the sendOnvifRequest helper the request
                // XML is not logged.
                onvifClient.sendOnvifRequest(connection, parameters)
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestContinuousMove").e(e)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * Same guard and profile choice as requestContinuousMove; sends Stop for the first profile and
     * treats any response as success.
     */
    suspend fun requestContinuousStop(device: OnvifCameraDevice): Result<Unit> {
        Timber.d("requestContinuousStop()")
        if (!device.functionality.isPtzAvailable()) {
            return Result.failure(MovementException)
        }
        mutex.lock("requestContinuousStop${device.cameraName}")
        return suspendCoroutine { continuation ->
            Timber.i("requestContinuousStop")
            try {
                onvifClient.setOnvifResponseListener { _, _ ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.success(Unit))
                }
                val connection = device.toConnection()
                connection.paths.usePath(connection.paths.ptzPath)
                val profileToken = device.media.keys.first().token
                onvifClient.sendOnvifRequest(connection, StopRequest(profileToken))
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestContinuousStop").e(e)
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * Uses the client's typed device-information call and maps the result with toCameraInfo; a raw
     * response through the generic listener is reported as a failure carrying its XML.
     */
    suspend fun requestCameraInfo(device: GenericCamera): Result<OnvifCameraInfo> {
        Timber.d("requestDeviceInfo(): $device")
        mutex.lock("requestDeviceInfo${device.id}")
        return suspendCoroutine { continuation ->
            try {
                onvifClient.setOnvifResponseListener { _, response ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.failure(IllegalStateException(response.xml)))
                }
                onvifClient.getDeviceInformation(device.toConnection()) { _, deviceInformation ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.success(deviceInformation.toCameraInfo()))
                }
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestCameraInfo").e(e)
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * The only request here with a timeout. If neither the listener nor an exception finishes it
     * within 20000 ms, which is 20 seconds, the timer task clears the listener, unlocks and
     * resumes with TimeoutException.
     */
    suspend fun requestHostname(device: GenericCamera): Result<Hostname> {
        Timber.d("requestHostname(): $device")
        mutex.lock("requestHostname${device.id}")
        return suspendCoroutine { continuation ->
            val timer = Timer("HostnameTimeout", false)
            val task: TimerTask = object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.failure(TimeoutException()))
                }

                override fun cancel(): Boolean {
                    val result = super.cancel()
                    timer.cancel()
                    return result
                }
            }
            timer.schedule(task, 20000L)
            try {
                // HostnameListener receives the timeout task, the continuation and this manager;
                // inside the suspendCoroutine block, this is the enclosing instance.
                onvifClient.setOnvifResponseListener(HostnameListener(task, this, continuation))
                val connection = device.toConnection()
                connection.paths.usePath(connection.paths.devicePath)
                sendOnvifRequest(connection, HostnameRequest())
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestHostname").e("Coroutine error: $e")
                // Cancelling the task first keeps the timer from firing later and resuming the
                // continuation a second time after this failure.
                task.cancel()
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    /**
     * Typed getServices call, the first step of requestAllInfo; the generic listener turns any
     * other response into a failure holding its XML.
     */
    private suspend fun requestServices(device: GenericCamera): Result<OnvifServices> {
        Timber.d("requestServices(): $device")
        mutex.lock("requestServices${device.id}")
        return suspendCoroutine { continuation ->
            try {
                onvifClient.setOnvifResponseListener { _, response ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.failure(IllegalStateException(response.xml)))
                }
                onvifClient.getServices(device.toConnection()) { _, onvifServices ->
                    onvifClient.setOnvifResponseListener(null)
                    mutex.unlock()
                    continuation.resume(Result.success(onvifServices))
                }
            } catch (e: Exception) {
                Timber.tag("OnvifRequestServicesManager\$requestServices").e("Coroutine error: $e")
                onvifClient.setOnvifResponseListener(null)
                mutex.unlock()
                continuation.resume(Result.failure(e))
            }
        }
    }

    private fun createOnvifClient(): be.teletask.onvif.OnvifManager {
        return be.teletask.onvif.OnvifManager(Build.VERSION.SDK_INT)
    }

    private fun createXmlParser(): OnvifResponseParser {
        return OnvifXmlParserImpl()
    }

    /**
     * Serialises the request only to log its XML, then sends it through the shared client; callers
     * set the path and the listener before calling this.
     */
    private fun sendOnvifRequest(device: ConnectionInfo, onvifRequest: SoapRequest) {
        val xml = onvifRequest.toXml()
        Timber.d("sendOnvifRequest(): $device\n$xml")
        onvifClient.sendOnvifRequest(device, onvifRequest)
    }

    private companion object
}
