/*
 * Carries out camera operations by passing them on to ONVIF, network, remote-config and device
 * services and returning each outcome as a Result. The camera list is cached in `cameras`, and
 * getCamerasByGroup refreshes it for forceOnline or a new group. A snapshot comes one of two ways:
 * an HTTP fetch from the ONVIF snapshot URL with basic credentials, or one frame taken from an RTSP
 * stream through FFmpegKit. Both ways save the image to the gallery and return its Uri. Pan and
 * tilt moves share the `moving` flag, so a second move is refused until the first move and its stop
 * call have finished.
 */
package cz.talsator.monitoring.core.repositories.camera

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

import com.arthenica.ffmpegkit.FFmpegKit

import cz.talsator.monitoring.core.exceptions.OnvifCameraNotReachableException
import app.mapper2.toGenericCamera
import cz.talsator.monitoring.device.config.RemoteConfigApi
import cz.talsator.monitoring.device.device.DeviceApi
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.network.NetworkApi
import cz.talsator.onvif.OnvifApi
import cz.talsator.onvif.exceptions.OnvifCameraSnapshotException
import cz.talsator.onvif.exceptions.OnvifMovementException
import cz.talsator.onvif.models.ImagingSettings
import cz.talsator.onvif.models.MediaProfile
import cz.talsator.onvif.models.NightMode
import cz.talsator.onvif.models.OnvifCameraDevice
import cz.talsator.onvif.models.OnvifCameraInfo

import java.io.File

import timber.log.Timber

class CameraRepositoryImpl(
    private val network: NetworkApi,
    private val remoteConfig: RemoteConfigApi,
    private val onvif: OnvifApi,
    private val device: DeviceApi,
) : CameraRepositoryApi {
    /**
     * Holds the list from the last online fetch and stays empty until one succeeds. A cached read
     * returns this list only for the groupId it was fetched for.
     */
    private var cameras = emptyList<GenericCamera>()
    private var camerasGroupId: String? = null

    /**
     * Set to true when a move starts. Cleared after a failed move or once stopMovement has
     * returned.
     */
    private var moving: Boolean = false

    /**
     * Chooses which ONVIF move call onvifMove makes.
     */
    private enum class Command {
        MOVE_UP, MOVE_DOWN, MOVE_LEFT, MOVE_RIGHT
    }

    override suspend fun registerCameraModel(manufacturer: String, cameraType: String): Result<Unit> {
        Timber.d("Camera analytics: manufacturer=$manufacturer, cameraType=$cameraType")
        return network.registerCamera(manufacturer, cameraType)
    }

    override suspend fun fetchCameraInfo(device: GenericCamera): Result<OnvifCameraInfo> {
        return onvif.getCameraInfo(device)
    }

    override suspend fun getImagingSettings(onvifCameraDevice: OnvifCameraDevice): Result<ImagingSettings> {
        return onvif.getImagingSettings(onvifCameraDevice)
    }

    override suspend fun getCameraTypes(): Result<List<String>> {
        // The source URL comes from remote config. If fetchLinks fails, getOrElse makes a
        // non-local return, so the function ends at once with that failure.
        val cameraLinks = remoteConfig.cameraManufacturersUrl
        val urls = Timber.d("Getting manufacturers from: $cameraLinks").let {
            network.fetchLinks(cameraLinks).getOrElse { e -> return Result.failure(e) }
        }.also {
            Timber.d("Downloaded manufacturers: $it")
        }
        return Result.success(urls)
    }

    override suspend fun getAllCameras(): Result<List<GenericCamera>> {
        return onvif.runDiscovery()
    }

    override suspend fun captureThumbnail(streamUrl: String, thumbnailFile: File): Result<Uri> {
        val imageUri = try {
            val order = "-y -rtsp_transport tcp -i ${quoteUrlArgument(streamUrl)} -vframes 1 ${thumbnailFile.path}"
            val session = FFmpegKit.a(order)
            val returnCode = session.m()

            // The value of the try expression is the Uri returned by saveImageToGallery. Every
            // failure path returns early, so imageUri is only set when the frame was written and
            // saved.
            if (returnCode.a()) {
                Timber.w("Screenshot for $streamUrl saved in ${thumbnailFile.path}")
                val bitmap = BitmapFactory.decodeFile(thumbnailFile.path)

                device.saveImageToGallery(bitmap).getOrElse { return Result.failure(it) }
            } else {
                Timber.tag("CameraRepository\$onvifTakeScreenshotFFmpeg").e("Unable to take screenshot for $streamUrl")
                return Result.failure(IllegalStateException("Unable to take screenshot"))
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }

        Timber.d("Camera screenshot uri: $imageUri")

        return Result.success(imageUri)
    }

    override suspend fun getMediaProfile(device: GenericCamera): Result<MediaProfile> {
        return onvif.getMediaProfile(device)
    }

    override suspend fun getStreamUri(onvifCameraDevice: OnvifCameraDevice): Result<Uri> {
        val deviceAddress = onvif.getSnapshotUrl(onvifCameraDevice.toGenericCamera())

        // An empty snapshot URL is taken to mean the camera offers no snapshot, and the method
        // fails before any network call.
        if (deviceAddress.isEmpty()) return Result.failure(OnvifCameraSnapshotException)

        // Builds the credential token by Base64-encoding "username:password", so "a:b" becomes
        // "YTpi". NO_WRAP leaves out line breaks, which would otherwise split the token.
        val basicAuth = Base64.encodeToString(
            "${onvifCameraDevice.username}:${onvifCameraDevice.password}".toByteArray(),
            Base64.NO_WRAP
        )

        Timber.d("Camera snapshot url: $deviceAddress")

        val image = network.fetchImage(basicAuth, deviceAddress).getOrElse { return Result.failure(it) }

        val imageUri = device.saveImageToGallery(image).getOrElse { return Result.failure(it) }

        Timber.d("Camera screenshot uri: $imageUri")

        return Result.success(imageUri)
    }

    /**
     * The camera counts as online only if getHostname succeeds. The hostname itself is thrown
     * away, and `run` replaces the logging result with the Boolean.
     */
    override suspend fun isCameraOnline(device: GenericCamera): Boolean =
        onvif.getHostname(device).run {
            if (isSuccess) {
                Timber.d("Device $device is online").run { true }
            } else {
                Timber.d("Device $device is offline").run { false }
            }
        }

    override suspend fun getCameraAddress(device: GenericCamera): String {
        return onvif.getSnapshotUrl(device)
    }

    override suspend fun updateCamera(camera: GenericCamera): Result<Unit> {
        Timber.d("Update camera: $camera")
        return network.addGenericCamera(camera)
    }

    override suspend fun deleteCamera(cameraId: String): Result<Unit> {
        Timber.d("Delete camera with id: $cameraId")
        return network.deleteCamera(cameraId)
    }

    override suspend fun setNightMode(
        onvifCameraDevice: OnvifCameraDevice,
        mediaProfileToken: String,
        nightMode: NightMode
    ): Result<Unit> {
        return onvif.setNightMode(onvifCameraDevice, mediaProfileToken, nightMode)
    }

    override suspend fun addCamera(camera: GenericCamera): Result<Unit> {
        return network.saveGenericCamera(camera).map { }
    }

    /**
     * Both host checks must succeed and return true before onvif.connect is tried. An error from
     * either check is returned as it is, while a plain false gives
     * OnvifCameraNotReachableException.
     */
    override suspend fun connectCamera(device: GenericCamera): Result<OnvifCameraDevice> {
        // check if host is up
        val hostCheckResult = network.checkHostAvailable(device.hostname).getOrElse {
            return Result.failure(it)
        }

        val pingResult = network.pingHost(device.hostname).getOrElse {
            return Result.failure(it)
        }

        return if (hostCheckResult && pingResult) {
            onvif.connect(device)
        } else {
            Result.failure(OnvifCameraNotReachableException)
        }
    }

    override suspend fun onvifMoveLeft(onvifCameraDevice: OnvifCameraDevice): Result<Unit> {
        return onvifMove(onvifCameraDevice, Command.MOVE_LEFT)
    }

    override suspend fun onvifMoveRight(onvifCameraDevice: OnvifCameraDevice): Result<Unit> {
        return onvifMove(onvifCameraDevice, Command.MOVE_RIGHT)
    }

    override suspend fun onvifMoveDown(onvifCameraDevice: OnvifCameraDevice): Result<Unit> {
        return onvifMove(onvifCameraDevice, Command.MOVE_DOWN)
    }

    override suspend fun getCamerasByGroup(
        groupId: String,
        forceOnline: Boolean,
    ): Result<List<GenericCamera>> {
        // Without forceOnline, the cache is returned at once when it holds the given groupId.
        if (!forceOnline && groupId == camerasGroupId) {
            return Result.success(cameras.also {
                Timber.d("Get cameras from cache: $it")
            })
        }

        // If the fetch fails, the non-local return leaves the old cache as it was. Only a
        // successful fetch replaces it.
        cameras = network.getGroupCameras(groupId).getOrElse {
            return Result.failure(it)
        }
        camerasGroupId = groupId

        return Result.success(cameras.also {
            Timber.d("Get cameras online: $it")
        })
    }

    override suspend fun onvifMoveUp(onvifCameraDevice: OnvifCameraDevice): Result<Unit> {
        return onvifMove(onvifCameraDevice, Command.MOVE_UP)
    }

    override suspend fun getRtspUrl(device: GenericCamera): Result<String> {
        return onvif.getHostname(device)
    }

    // Keeps the URL as a single FFmpeg argument; a double quote is percent-encoded as in any URL.
    private fun quoteUrlArgument(url: String): String =
        "\"" + url.replace("\"", "%22") + "\""

    // Only one movement runs at a time; each movement is followed by a stop.
    private suspend fun onvifMove(onvifCameraDevice: OnvifCameraDevice, command: Command): Result<Unit> {
        // Keeps moves one at a time. If moveUp is called while a moveLeft is still waiting on its
        // stop call, moveUp fails with OnvifMovementException and sends nothing to the camera.
        if (moving) return Result.failure(OnvifMovementException)

        moving = true

        try {
            val result = when (command) {
                Command.MOVE_UP -> onvif.moveUp(onvifCameraDevice)
                Command.MOVE_DOWN -> onvif.moveDown(onvifCameraDevice)
                Command.MOVE_LEFT -> onvif.moveLeft(onvifCameraDevice)
                Command.MOVE_RIGHT -> onvif.moveRight(onvifCameraDevice)
            }

            // When a move fails, stopMovement is not called, but the flag is still cleared so that
            // later moves are allowed.
            result.exceptionOrNull()?.let {
                moving = false
                return Result.failure(it)
            }

            // The result of stopMovement becomes the result of the method. `also` clears the flag
            // whether the stop succeeded or failed.
            return onvif.stopMovement(onvifCameraDevice).also {
                moving = false
            }
        } finally {
            moving = false
        }
    }
}
