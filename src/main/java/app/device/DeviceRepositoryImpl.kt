/*
 * Implements DeviceRepository by combining a local device service, a network API, persistent
 * storage and a WebRTC source, and keeps in-memory caches of the local device ID, the local device
 * info, the group device list and per-device capabilities. getDeviceId resolves the ID from
 * memory, then storage, then by registering the device on the network, and getExtendedDeviceInfo
 * combines it with getDeviceInfo. A forced online getDevices call fills both the device list and
 * the capabilities map that getCapabilities reads. Most methods return failures inside Result
 * instead of throwing them.
 */
package app.device

import android.graphics.Bitmap
import android.net.Uri
import app.network.MonitoringApi
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.Camera
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DeviceInfo
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Memory
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.webrtc.WebRtc
import org.koin.java.KoinJavaComponent
import timber.log.Timber
import java.io.File

class DeviceRepositoryImpl(
    private val deviceSource: DeviceService,
    private val networkApi: MonitoringApi,
    private val storageSource: MonitoringStorage,
    private val webRtcSource: WebRtc,
    private val gson: Gson,
    private val versionCode: Int,
) : DeviceRepository {

    /**
     * Keyed by device uuid; written only by cacheCapabilities and replaced by a fresh empty map in
     * unregister.
     */
    private var capabilitiesCache: MutableMap<String, Capabilities> = mutableMapOf()
    /**
     * Holds the list from the last forced online getDevices call; it is empty until then, and
     * unregister does not reset it.
     */
    private var devicesCache: List<Device> = emptyList()
    private var deviceIdCache: String? = null
    private var deviceInfoCache: DeviceInfo? = null

    override suspend fun getMemoryInfo(): Result<Memory> {
        return deviceSource.getMemory()
    }

    /**
     * Info is built once from the model, the Bluetooth name and the WebRTC capabilities, then
     * served from deviceInfoCache until unregister clears it. Any exception from those sources is
     * wrapped in a new Exception whose message embeds the original.
     */
    override suspend fun getDeviceInfo(): Result<DeviceInfo> {
        return try {
            val info = deviceInfoCache
            if (info != null) {
                Timber.d("Device info $info from repository cache.")
                Result.success(info)
            } else {
                val deviceInfo = DeviceInfo(
                    deviceSource.getModel(),
                    deviceSource.getBluetoothName(),
                    webRtcSource.getCapabilities(),
                )
                deviceInfoCache = deviceInfo
                Timber.d("Device info: $deviceInfo")
                Result.success(deviceInfo)
            }
        } catch (exception: Exception) {
            Result.failure(Exception("Cannot get device info due to: $exception"))
        }
    }

    /**
     * Returns the device service's files directory; a failure is logged and returned unchanged.
     */
    override fun release(): Result<File> {
        return try {
            val directory = deviceSource.getFilesDir()
            Result.success(directory)
        } catch (exception: Exception) {
            Timber.tag("DeviceRepository\$getLocalStorageDirectory").e(exception)
            Result.failure(exception)
        }
    }

    /**
     * Reads only the cached device info, so it reports false until getDeviceInfo has succeeded at
     * least once. It counts cameras facing back or front and needs two or more combined: one back
     * and one front camera gives true, while two cameras with any other orientation give false.
     */
    override suspend fun isConnected(): Result<Boolean> {
        return try {
            Timber.d("Check device swap camera support of local device $deviceIdCache")
            val capabilities = deviceInfoCache?.capabilities
            if (capabilities != null) {
                val backCameras = capabilities.cameras.count { it.orientation == Orientation.BACK }
                val frontCameras = capabilities.cameras.count { it.orientation == Orientation.FRONT }
                Result.success(backCameras + frontCameras >= 2)
            } else {
                Result.success(false)
            }
        } catch (exception: Exception) {
            Timber.tag("DeviceRepository\$checkCameraSwapSupport").e("Failed to get camera: $exception")
            Result.failure(Exception("Cannot get camera"))
        }
    }

    /**
     * Delegates to removeDeviceFromGroup and returns its Result unchanged.
     */
    override suspend fun assignToGroup(deviceId: String, groupId: String): Result<Unit> {
        Timber.d("Delete device $deviceId from group $groupId")
        return networkApi.removeDeviceFromGroup(deviceId, groupId)
    }

    override suspend fun saveSnapshot(bitmap: Bitmap, file: File): Result<Uri> {
        return deviceSource.saveImageToFile(bitmap, file)
    }

    /**
     * Only the in-memory caches are cleared and the ID kept in storageSource stays, so the next
     * getDeviceId reloads it from storage instead of registering again.
     */
    override suspend fun unregister(): Result<Unit> {
        Timber.d("Reset device ID $deviceIdCache from cache")
        deviceIdCache = null
        deviceInfoCache = null
        capabilitiesCache = mutableMapOf()
        return Result.success(Unit)
    }

    override fun listDevices(): List<Device> {
        return devicesCache
    }

    /**
     * getOrElse with a non-local return hands the first failure straight to the caller, so a
     * failed getDeviceId means getDeviceInfo is never called.
     */
    override suspend fun getExtendedDeviceInfo(): Result<ExtendedDeviceInfo> {
        try {
            val deviceId = getDeviceId().getOrElse { return Result.failure(it) }
            val deviceInfo = getDeviceInfo().getOrElse { return Result.failure(it) }
            Timber.d("Device ID: $deviceId. Device info: $deviceInfo")
            return Result.success(ExtendedDeviceInfo(deviceId, deviceInfo))
        } catch (exception: Exception) {
            return Result.failure(Exception("Cannot get extended device info due to: $exception"))
        }
    }

    override suspend fun getCamera(cameraId: String): Result<Camera> {
        return try {
            val camera = webRtcSource.getCamera(cameraId)
            Timber.d("Camera $cameraId capabilities: $camera")
            Result.success(camera)
        } catch (exception: Exception) {
            Timber.tag("DeviceRepository\$getCameraCapability")
                .e("Failed to get camera: $exception")
            Result.failure(Exception("Cannot get camera"))
        }
    }

    /**
     * Runs the storage preference migration; any exception is replaced by a generic one, so the
     * original cause appears in neither the log nor the Result.
     */
    override suspend fun reboot(): Result<Unit> {
        return try {
            Timber.d("Checking storage version")
            storageSource.migratePreferencesIfNeeded()
            Result.success(Unit)
        } catch (exception: Exception) {
            val runtimeException = Exception("Checking storage version failed")
            Timber.tag("DeviceRepository\$checkStorageVersion")
                .e(runtimeException)
            Result.failure(runtimeException)
        }
    }

    override suspend fun getCapabilities(groupId: String, remoteDeviceId: String): Result<Capabilities> {
        try {
            // Get from cache if it exists
            if (capabilitiesCache.containsKey(remoteDeviceId)) {
                val capabilities = capabilitiesCache[remoteDeviceId] as Capabilities
                Timber.d("Get remote device of $remoteDeviceId capability $capabilities from cache")
                return Result.success(capabilities)
            }
            // Download capabilities and fill cache
            Timber.d("Download capabilities")
            // Refreshes the group's device list, which refills capabilitiesCache; a failure from
            // that call is returned directly.
            getDevices(groupId).onFailure { return Result.failure(it) }
            // Result cannot be null
            return Result.success(capabilitiesCache[remoteDeviceId] as Capabilities)
        } catch (exception: Exception) {
            // If the uuid is still absent after the refresh, casting the missing entry to
            // Capabilities throws, and that lands here as "No device found".
            Timber.w("No device found with ID: $remoteDeviceId")
            return Result.failure(Exception("No device found"))
        }
    }

    /**
     * Lookup order is memory, then storage, then registration through the network API.
     */
    override suspend fun getDeviceId(): Result<String> {
        return try {
            val cachedId = deviceIdCache
            if (cachedId != null) {
                Timber.d("Device id from repository cache.")

                // When the stored app version differs from versionCode, the current capabilities
                // are pushed to the server. The stored version is updated only on success, so a
                // failed update is attempted again on the next call. Either way, the cached ID is
                // returned.
                if (storageSource.getAppVersionCode() != versionCode) {
                    networkApi.updateDevice(cachedId, webRtcSource.getCapabilities()).onSuccess {
                        Timber.d("Updated device")
                        storageSource.setAppVersionCode(versionCode)
                    }
                }
                Result.success(cachedId)
            } else {
                // Try preferences
                val storedDeviceId = storageSource.getDeviceId().orEmpty()
                // orEmpty combined with isNotBlank treats a null, empty or whitespace-only stored
                // value the same way: the device counts as not registered.
                if (storedDeviceId.isNotBlank()) {
                    Timber.d("Device ID: $storedDeviceId")
                    deviceIdCache = storedDeviceId
                    Result.success(storedDeviceId)
                } else {
                    Timber.d("Device is not registered yet.")
                    val device = networkApi.createDevice(
                        deviceSource.getModel(),
                        deviceSource.getBluetoothName(),
                        webRtcSource.getCapabilities(),
                    ).getOrElse { return Result.failure(it) }
                    Timber.d("New device registered: $device")

                    // The new uuid is persisted and exposed as the Koin property "x-device-uuid".
                    // The current versionCode is also stored, so the version check above does not
                    // trigger an update right after registration. The Koin property is set only on
                    // this path, not when the ID comes from memory or storage.
                    storageSource.setDeviceId(device.uuid)
                    val deviceId = device.uuid
                    KoinJavaComponent.getKoin()
                        .setProperty("x-device-uuid", deviceId)
                    storageSource.setAppVersionCode(versionCode)
                    Timber.d("Device ID: $deviceId")
                    deviceIdCache = deviceId
                    Result.success(deviceId)
                }
            }
        } catch (exception: Exception) {
            Result.failure(Exception("Cannot get device ID due to: $exception"))
        }
    }

    /**
     * Without forceOnline the cached list is returned as it is, even when empty, and no network
     * call is made.
     */
    override suspend fun getDevices(groupId: String, forceOnline: Boolean): Result<List<Device>> {
        return try {
            // Return cached devices unless an online refresh is forced
            if (!forceOnline) {
                Result.success(devicesCache)
            } else {
                // A failure from getGroupDevices is returned without logging, and both caches keep
                // their previous contents.
                val devices = networkApi.getGroupDevices(groupId).getOrElse { return Result.failure(it) }
                Timber.d("Downloaded devices: $devices")
                // Parse capabilities and save to cache
                cacheCapabilities(devices)
                // Save cache
                devicesCache = devices
                Result.success(devices)
            }
        } catch (exception: Exception) {
            Timber.tag("DeviceRepository\$getDevices").e("Failed to get devices due to: $exception")
            Result.failure(exception)
        }
    }

    /**
     * Entries are added or overwritten per uuid but never removed, so devices that have left the
     * group keep their cached capabilities. An empty capabilities string maps to
     * Capabilities.default(); any other string is parsed as JSON. A parse exception reaches the
     * catch in getDevices, which leaves devicesCache unchanged but keeps the entries parsed before
     * the failing device.
     */
    private fun cacheCapabilities(devices: List<Device>) {
        devices.forEach { device ->
            val capabilities: Capabilities = if (device.capabilities.isEmpty()) {
                Capabilities.default()
            } else {
                gson.fromJson(device.capabilities, Capabilities::class.java)
            }
            Timber.d("Capabilities retrieved: $capabilities")
            this.capabilitiesCache[device.uuid] = capabilities
        }
    }
}
