/*
 * Keeps this device's identity and details and the device list of a group, and hands them to
 * callers as Result values instead of throwing. Device data comes from DeviceApi and WebRtcApi,
 * registration and group lists come from NetworkApi, and the stored id and version count come from
 * StorageApi. The class holds four in-memory caches, the device id, the local DeviceInfo, the
 * group device list and the per-device Capabilities, which its methods share.
 * getCapabilities depends on getDevices to fill the capabilities cache, and
 * clearLocalData empties three of the four caches.
 */
package cz.talsator.monitoring.core.repositories.device

import android.graphics.Bitmap
import android.net.Uri
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceApi
import cz.talsator.monitoring.device.models.Camera
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DeviceInfo
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Memory
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.NetworkApi
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.webrtc.WebRtcApi
import java.io.File
import org.koin.java.KoinJavaComponent
import timber.log.Timber

/**
 * versionCode is compared with the count kept in storage to decide whether the backend needs fresh
 * capabilities for an already known device.
 */
@Suppress("TooManyFunctions")
class DeviceRepositoryImpl(
    private val device: DeviceApi,
    private val network: NetworkApi,
    private val storage: StorageApi,
    private val webrtc: WebRtcApi,
    private val gson: Gson,
    private val versionCode: Int
) : DeviceRepositoryApi {

    /**
     * Keyed by device id and filled only by cacheCapabilities; clearLocalData swaps in a new empty
     * map rather than clearing this one.
     */
    private var capabilitiesCache: MutableMap<String, Capabilities> = mutableMapOf()
    /**
     * A non-null value makes getDeviceId skip both storage lookup and registration.
     */
    private var cachedDevice: String? = null
    private var localDeviceInfo: DeviceInfo? = null
    /**
     * Holds the last list downloaded by getDevices with forceOnline true, and is returned
     * unchanged otherwise; clearLocalData leaves it as is.
     */
    private var repoDeviceGroups: List<Device> = listOf()
    override fun getCachedDevices(): List<Device> = repoDeviceGroups

    /**
     * An empty capabilities string maps to Capabilities.default(), anything else is parsed as
     * JSON; a device id seen twice keeps the later entry, and a null parse result throws at the !!
     * into the caller's catch.
     */
    private fun cacheCapabilities(devices: List<Device>) {
        devices.forEach { device ->
            val capability = if (device.capabilities.isEmpty()) {
                Capabilities.default()
            } else {
                gson.fromJson(device.capabilities, Capabilities::class.java)!!
            }

            Timber.d("Capabilities retrieved: $capability")
            capabilitiesCache[device.id] = capability
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun getDeviceInfo(): Result<DeviceInfo> = try {
        when (localDeviceInfo) {
            null -> {
                val info = DeviceInfo(
                    device.getOsVersion(),
                    device.getUserAgent(),
                    webrtc.getCapabilities()
                )
                localDeviceInfo = info
                Timber.d("Device info: $info")
                Result.success(localDeviceInfo!!)
            }
            else -> {
                Timber.d("Device info $localDeviceInfo from repository cache.")
                Result.success(localDeviceInfo!!)
            }
        }
    } catch (e: Exception) {
        Result.failure(Exception("Cannot get device info due to: $e"))
    }

    @Suppress("TooGenericExceptionCaught")
    override fun getScope(): Result<File> {
        return try {
            Result.success(device.getCacheDir())
        } catch (e: Exception) {
            Timber.tag("DeviceRepository\$getLocalStorageDirectory").e(e)
            Result.failure(e)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun isOnline(): Result<Boolean> {
        return try {
            Timber.d(
                "Check device swap camera support of local device $cachedDevice"
            )
            // If getDeviceInfo has not run yet, both counts fall back to 0 and the answer is
            // false.
            val backCameras = localDeviceInfo?.capabilities?.cameras?.count {
                it.orientation == Orientation.BACK
            } ?: 0
            val frontCameras = localDeviceInfo?.capabilities?.cameras?.count {
                it.orientation == Orientation.FRONT
            } ?: 0
            // The sum is checked, not one of each, so 1 back plus 1 front gives true and 2 back
            // plus 0 front also gives true.
            Result.success(backCameras + frontCameras >= 2)
        } catch (e: Exception) {
            Timber.tag("DeviceRepository\$checkCameraSwapSupport").e("Failed to get camera: $e")
            Result.failure(Exception("Cannot get camera"))
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun getCamera(cameraId: String): Result<Camera> {
        return try {
            val camera = webrtc.getCamera(cameraId)
            Timber.d("Camera $cameraId capabilities: $camera")
            Result.success(camera)
        } catch (e: Exception) {
            Timber.tag("DeviceRepository\$getCameraCapability").e("Failed to get camera: $e")
            Result.failure(Exception("Cannot get camera"))
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun refreshDevice(): Result<Unit> {
        return try {
            Timber.d("Checking storage version")
            // Every call clears all storage, with no version comparison made here.
            storage.clearAll()
            Result.success(Unit)
        } catch (e: Exception) {
            val error = Exception("Checking storage version failed")
            Timber.tag("DeviceRepository\$checkStorageVersion").e(error)
            Result.failure(error)
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun getCapabilities(
        groupId: String,
        remoteDeviceId: String
    ): Result<Capabilities> {
        return try {
            val capability = when {
                // On a cache miss the group is fetched, and if the id is still absent the !!
                // throws and the catch reports "No device found".
                capabilitiesCache.containsKey(remoteDeviceId) -> {
                    val capability = capabilitiesCache[remoteDeviceId]!!
                    Timber.d("Get remote device of $remoteDeviceId capability $capability from cache")
                    capability
                }
                else -> {
                    Timber.d("Download capabilities")
                    getDevices(groupId)
                        .onFailure { return Result.failure(it) }
                    capabilitiesCache[remoteDeviceId]!!
                }
            }
            Result.success(capability)
        } catch (e: Exception) {
            Timber.i("No device found with ID: $remoteDeviceId")
            Result.failure(Exception("No device found"))
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun getDeviceId(): Result<String> {
        return try {
            val saveDeviceId = when {
                cachedDevice != null -> {
                    val deviceId = cachedDevice!!
                    Timber.d("Device id from repository cache.")
                    // When the stored count differs from versionCode, capabilities are uploaded;
                    // the version is stored only after success, so a failed upload is retried on
                    // the next call.
                    val isCurrentVersion = storage.getCount() == versionCode
                    if (!isCurrentVersion) {
                        val result = network.updateDeviceCapabilities(
                            deviceId,
                            webrtc.getCapabilities()
                        )
                        if (result.isSuccess) {
                            Timber.d("Updated device")
                            storage.setVersionCode(versionCode)
                        }
                    }
                    // Returns directly, so the logging and cache write below are skipped; the id
                    // is already cached.
                    return Result.success(deviceId)
                }
                // A non-blank stored id is reused without contacting the network and without the
                // version check.
                storage.getUserId().isNotBlank() -> storage.getUserId()
                else -> {
                    Timber.d("Device is not registered yet.")
                    // Reached only when neither cache nor storage has an id; the new id is then
                    // stored, exposed and stamped with the current version.
                    val createdDeviceResultat = network.registerDevice(
                        device.getOsVersion(),
                        device.getUserAgent(),
                        webrtc.getCapabilities()
                    )
                    createdDeviceResultat.onFailure {
                        return Result.failure(it)
                    }
                    val createdDevice = createdDeviceResultat.getOrNull()!!
                    Timber.d("New device registered: $createdDevice")
                    storage.setDeviceId("${createdDevice.id}")
                    // Publishes the id as a Koin property so other components resolved through
                    // Koin can read it under that key.
                    KoinJavaComponent.getKoin().setProperty("x-device-uuid", createdDevice.id)
                    storage.setVersionCode(versionCode)
                    createdDevice.id
                }
            }
            Timber.d("Device ID: $saveDeviceId")
            // Caching here means later calls take the first branch and do the version check.
            cachedDevice = saveDeviceId
            Result.success(saveDeviceId)
        } catch (e: Exception) {
            Result.failure(Exception("Cannot get device ID due to: $e"))
        }
    }

    @Suppress("TooGenericExceptionCaught")
    suspend fun saveImageFile(bitmap: Bitmap): Result<Uri> {
        return device.saveImageToGallery(bitmap)
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun saveScreenshot(
        bitmap: Bitmap,
        file: File
    ): Result<Uri> {
        // Delegates to DeviceApi without extra handling.
        return device.saveBitmap(bitmap, file)
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun getExtendedDeviceInfo(): Result<ExtendedDeviceInfo> {
        return try {
            // The id is resolved first, which may register the device, then the info; either
            // failure is returned as is.
            val deviceId = getDeviceId().getOrElse { return Result.failure(it) }
            val deviceInfo = getDeviceInfo().getOrElse { return Result.failure(it) }

            Timber.d("Device ID: $deviceId. Device info: $deviceInfo")
            Result.success(ExtendedDeviceInfo(deviceId, deviceInfo))
        } catch (e: Exception) {
            Result.failure(Exception("Cannot get extended device info due to: $e"))
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun getDevices(
        groupId: String,
        forceOnline: Boolean
    ): Result<List<Device>> {
        return try {
            // true downloads the list and refreshes both caches, while false serves the last
            // download, an empty list before any.
            val devices = when (forceOnline) {
                true -> {
                    // The early return on failure means getOrThrow below only ever sees a success.
                    network.getGroupDevices(groupId).onFailure {
                        return Result.failure(it)
                    }.getOrThrow().also {
                        Timber.d("Downloaded devices: $it")
                        cacheCapabilities(it)
                        repoDeviceGroups = it
                    }
                }
                else -> {
                    repoDeviceGroups
                }
            }
            Result.success(devices)
        } catch (e: Exception) {
            Timber.tag("DeviceRepository\$getDevices").e("Failed to get devices due to: $e")
            Result.failure(e)
        }
    }

    /**
     * Remove device from group
     */
    override suspend fun assignDeviceToGroup(deviceId: String, groupId: String): Result<Unit> {
        Timber.d("Delete device $deviceId from group $groupId")
        // The local caches are left untouched, so a later getDevices(forceOnline = false) still
        // lists the removed device.
        return network.unpairDevice(deviceId, groupId)
    }

    /**
     * Only memory is reset; the id kept in storage stays, so the next getDeviceId picks it up
     * again instead of registering.
     */
    override suspend fun clearLocalData(): Result<Unit> {
        Timber.d("Reset device ID $cachedDevice from cache")
        cachedDevice = null
        localDeviceInfo = null
        capabilitiesCache = mutableMapOf()

        return Result.success(Unit)
    }

    override suspend fun getMemory(): Result<Memory> {
        // Returns DeviceApi's result unchanged, with no logging or catching.
        return device.getMemoryInfo()
    }
}
