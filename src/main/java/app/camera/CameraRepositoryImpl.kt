/*
 * Routes camera work to three backends: the monitoring API for server-side camera records and host
 * checks, the ONVIF service for discovery, streams, snapshots and device commands, and FFmpegKit
 * plus DeviceService for capturing and storing images. Camera lists are cached in memory by group
 * id, so repeated reads of the same group skip the network unless forceOnline is set. The four
 * device actions share moveOnvif, which lets one run at a time through the moving flag and follows
 * each successful command with onvif.updateCamera. Most methods return Result and pass failures
 * through unchanged via fold.
 */
package app.camera

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import app.network.MonitoringApi
import app.mapper2.toGenericCamera
import com.arthenica.ffmpegkit.FFmpegKit
import cz.talsator.monitoring.core.exceptions.OnvifCameraNotReachableException
import cz.talsator.monitoring.device.config.RemoteConfig
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.OnvifService
import cz.talsator.onvif.exceptions.OnvifCameraSnapshotException
import cz.talsator.onvif.exceptions.OnvifMovementException
import cz.talsator.onvif.models.OnvifCameraDevice
import cz.talsator.onvif.models.OnvifCameraInfo
import java.io.File
import timber.log.Timber

/**
 * The device parameter is the DeviceService that stores images; methods whose own parameter is
 * also named device shadow it, which is why getSnapshotUri writes this.device.
 */
class CameraRepositoryImpl(
    private val network: MonitoringApi,
    private val remoteConfig: RemoteConfig,
    private val onvif: OnvifService,
    private val device: DeviceService
) :
    CameraRepository {
    // Guards against overlapping ONVIF movement commands
    private var moving = false
    /**
     * Holds the list from the last successful fetch; a failed fetch leaves both this list and
     * cachedGroupId as they were.
     */
    private var cameras: List<GenericCamera> = listOf()
    /**
     * Null until the first successful fetch, and groupId is never null, so the first
     * listCamerasInGroup call always goes to the network.
     */
    private var cachedGroupId: String? = null

    override suspend fun registerCameraModel(manufacturer: String, cameraType: String): Result<Unit> {
        Timber.d("Camera analytics: manufacturer=$manufacturer, cameraType=$cameraType")
        return network.registerCameraModel(manufacturer, cameraType)
    }

    override suspend fun updateCamera(camera: GenericCamera): Result<Unit> {
        Timber.d("Update camera: $camera")
        return network.updateCamera(camera)
    }

    override suspend fun connectOnvif(device: GenericCamera): Result<OnvifCameraDevice> {
        // Ping runs first, and if that call fails checkHostReachable is never made. Both checks
        // must succeed and return true before ONVIF connects: ping true with reachable false gives
        // OnvifCameraNotReachableException, while a failed call passes its own error.
        return network.pingHost(device.hostname).fold(
            onFailure = { Result.failure(it) },
            onSuccess = { pingResult ->
                network.checkHostReachable(device.hostname).fold(
                    onFailure = { Result.failure(it) },
                    onSuccess = { reachableResult ->
                        if (!pingResult || !reachableResult) {
                            Result.failure(OnvifCameraNotReachableException)
                        } else {
                            onvif.connectCamera(device)
                        }
                    }
                )
            }
        )
    }

    override suspend fun removeCamera(cameraId: String): Result<Unit> {
        Timber.d("Delete camera with id: $cameraId")
        return network.removeCamera(cameraId)
    }

    /**
     * Runs the MOVE_LEFT path, which calls onvif.saveSettings and then the camera update in
     * moveOnvif.
     */
    override suspend fun connectDevice(onvifCameraDevice: OnvifCameraDevice): Result<Unit> {
        return moveOnvif(onvifCameraDevice, MoveCommand.MOVE_LEFT)
    }

    override suspend fun rebootDevice(onvifCameraDevice: OnvifCameraDevice): Result<Unit> {
        return moveOnvif(onvifCameraDevice, MoveCommand.MOVE_DOWN)
    }

    override suspend fun disconnectDevice(onvifCameraDevice: OnvifCameraDevice): Result<Unit> {
        return moveOnvif(onvifCameraDevice, MoveCommand.MOVE_RIGHT)
    }

    override suspend fun listCamerasInGroup(groupId: String, forceOnline: Boolean): Result<List<GenericCamera>> {
        // Without forceOnline the cache is returned when it holds the given groupId.
        if (!forceOnline && groupId == cachedGroupId) {
            Timber.d("Get cameras from cache: $cameras")
            return Result.success(cameras)
        }
        // Example: after a successful fetch of g1, a later call for g1 without forceOnline reads
        // the cache, while a call for g2 fetches and replaces both cameras and cachedGroupId. A
        // null body is stored as an empty list.
        return network.getGroupCameras(groupId).fold(
            onFailure = { Result.failure(it) },
            onSuccess = { camerasResult ->
                cameras = camerasResult.orEmpty()
                cachedGroupId = groupId
                Timber.d("Get cameras online: $cameras")
                Result.success(cameras)
            }
        )
    }

    override suspend fun resetDevice(onvifCameraDevice: OnvifCameraDevice): Result<Unit> {
        return moveOnvif(onvifCameraDevice, MoveCommand.MOVE_UP)
    }

    override suspend fun getStreamUrl(device: GenericCamera): Result<String> {
        return onvif.getStreamUri(device)
    }

    override suspend fun getCameraInfo(device: GenericCamera): Result<OnvifCameraInfo> {
        return onvif.fetchCameraInfo(device)
    }

    override suspend fun listManufacturers(): Result<List<String>> {
        // The URL is read from remote config on each call; a null list from the server is returned
        // as empty.
        val manufacturersUrl = remoteConfig.cameraManufacturersUrl
        Timber.d("Getting manufacturers from: $manufacturersUrl")
        return network.fetchUrlList(manufacturersUrl).fold(
            onFailure = { Result.failure(it) },
            onSuccess = { manufacturers ->
                Timber.d("Downloaded manufacturers: $manufacturers")
                Result.success(manufacturers.orEmpty())
            }
        )
    }

    override suspend fun listAllCameras(): Result<List<GenericCamera>> {
        return onvif.discoverCameras()
    }

    override suspend fun generateThumbnail(streamUrl: String, thumbnailFile: File): Result<Uri> {
        try {
            // -y lets FFmpeg overwrite an existing thumbnail, -rtsp_transport tcp pulls the RTSP
            // stream over TCP, and -vframes 1 stops after one frame is written to the file path.
            val arguments = arrayOf(
                "-y", "-rtsp_transport", "tcp", "-i", streamUrl,
                "-vframes", "1", thumbnailFile.path
            )

            // executeWithArguments is the synchronous call and returns only after FFmpeg exits.
            val session = FFmpegKit.executeWithArguments(arguments)

            return if (session.returnCode.isValueSuccess) {
                Timber.i("Screenshot for $streamUrl saved in ${thumbnailFile.path}")
                // If the file can't be decoded, decodeFile returns null and the !! throws, which
                // the catch below turns into a failed Result.
                val bmp = BitmapFactory.decodeFile(thumbnailFile.path)
                device.saveImage(bmp!!).fold(
                    onFailure = { Result.failure(it) },
                    onSuccess = { savedUri ->
                        Timber.d("Camera screenshot uri: $savedUri")
                        Result.success(savedUri)
                    }
                )
            } else {
                Timber.tag("CameraRepository\$onvifTakeScreenshotFFmpeg")
                    .w("Unable to take screenshot for $streamUrl")
                Result.failure(IllegalStateException("Unable to take screenshot"))
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    override suspend fun getSnapshotUri(onvifCameraDevice: OnvifCameraDevice): Result<Uri> {
        val snapshotUrl = onvif.getSnapshotUri(onvifCameraDevice.toGenericCamera())
        // An empty URI from ONVIF ends here, before any network request.
        if (snapshotUrl.isEmpty()) {
            return Result.failure(OnvifCameraSnapshotException)
        }
        val basicAuth = "${onvifCameraDevice.username}:${onvifCameraDevice.password}"
        // NO_WRAP keeps the encoded user:password on one line with no trailing newline, as an HTTP
        // Basic credential needs.
        val basicAuthBase64 = Base64.encodeToString(basicAuth.toByteArray(), Base64.NO_WRAP)

        Timber.d("Camera snapshot url: $snapshotUrl")

        return network.loadAuthorizedImage(basicAuthBase64, snapshotUrl).fold(
            onFailure = { Result.failure(it) },
            onSuccess = { image ->
                this.device.saveImage(image!!).fold(
                    onFailure = { Result.failure(it) },
                    onSuccess = { savedUri ->
                        Timber.d("Camera screenshot uri: $savedUri")
                        Result.success(savedUri)
                    }
                )
            }
        )
    }

    override suspend fun isOnline(device: GenericCamera): Boolean {
        // Any failure of the stream URI lookup counts as offline, whatever its cause.
        return if (onvif.getStreamUri(device).isSuccess) {
            Timber.d("Device $device is online")
            true
        } else {
            Timber.d("Device $device is offline")
            false
        }
    }

    override suspend fun getCameraName(device: GenericCamera): String {
        return onvif.getSnapshotUri(device)
    }

    override suspend fun saveCamera(camera: GenericCamera): Result<Unit> {
        // The result of registerCameraProfile is passed on to the caller.
        return network.registerCameraProfile(camera).map { }
    }

    private suspend fun moveOnvif(device: OnvifCameraDevice, command: MoveCommand): Result<Unit> {
        // A call made while another move is still in flight fails at once with
        // OnvifMovementException and sends nothing to the camera.
        if (moving) {
            return Result.failure(OnvifMovementException)
        }

        this.moving = true

        // The flag is cleared however the move ends: failed, done, thrown or cancelled.
        return try {
            // On success the result of onvif.updateCamera becomes the move's result; a failed
            // command skips the update.
            movementCommand(device, command).fold(
                onFailure = { Result.failure(it) },
                onSuccess = { onvif.updateCamera(device) }
            )
        } finally {
            moving = false
        }
    }

    /**
     * Each command maps to one OnvifService call, and the when is exhaustive over MoveCommand, so
     * a new constant needs a branch here before it compiles.
     */
    private suspend fun movementCommand(
        device: OnvifCameraDevice,
        command: MoveCommand
    ) = when (command) {
        MoveCommand.MOVE_UP -> onvif.stopMovement(device)
        MoveCommand.MOVE_DOWN -> onvif.restartCamera(device)
        MoveCommand.MOVE_LEFT -> onvif.saveSettings(device)
        MoveCommand.MOVE_RIGHT -> onvif.startMovement(device)
    }

    private enum class MoveCommand {
        MOVE_UP, MOVE_DOWN, MOVE_LEFT, MOVE_RIGHT
    }
}
