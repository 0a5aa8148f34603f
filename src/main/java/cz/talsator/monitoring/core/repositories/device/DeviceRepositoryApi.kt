/*
 * Declares the device data operations: listing a group's devices from a cache or by fetching,
 * reading device info, memory, camera and capabilities, assigning a device to a group, saving a
 * screenshot bitmap to a file and clearing local data. Each suspend call reports its outcome as a
 * Result value.
 */
package cz.talsator.monitoring.core.repositories.device

import android.graphics.Bitmap
import android.net.Uri
import cz.talsator.monitoring.device.models.Camera
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DeviceInfo
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Memory
import cz.talsator.monitoring.network.models.Device
import java.io.File

interface DeviceRepositoryApi {
    fun getScope(): Any
    /**
     * Not a suspend function and returns a plain list with no Result, unlike getDevices.
     */
    fun getCachedDevices(): List<Device>
    /**
     * Callers that leave out forceOnline pass true.
     */
    suspend fun getDevices(groupId: String, forceOnline: Boolean = true): Result<List<Device>>
    suspend fun refreshDevice(): Result<Unit>
    suspend fun getDeviceInfo(): Result<DeviceInfo>
    suspend fun getExtendedDeviceInfo(): Result<ExtendedDeviceInfo>
    suspend fun getMemory(): Result<Memory>
    suspend fun getCamera(cameraId: String): Result<Camera>
    suspend fun assignDeviceToGroup(deviceId: String, groupId: String): Result<Unit>
    suspend fun isOnline(): Result<Boolean>
    suspend fun getDeviceId(): Result<String>
    /**
     * Unlike the other info getters, this one takes both a group id and a remote device id.
     */
    suspend fun getCapabilities(groupId: String, remoteDeviceId: String): Result<Capabilities>
    suspend fun saveScreenshot(
        bitmap: Bitmap,
        file: File
    ): Result<Uri>
    suspend fun clearLocalData(): Result<Unit>
}
