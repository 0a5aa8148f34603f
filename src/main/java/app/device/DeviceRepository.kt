/*
 * Declares device-level operations: listing devices, reading memory and device info, capabilities
 * of a remote device within a group, group assignment, snapshots, unregistering and reboot. Only
 * listDevices and release do not suspend, and every member except listDevices wraps its outcome in
 * a Result.
 */
package app.device

import android.graphics.Bitmap
import android.net.Uri
import cz.talsator.monitoring.device.models.Camera
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DeviceInfo
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Memory
import cz.talsator.monitoring.network.models.Device
import java.io.File

interface DeviceRepository {

    fun listDevices(): List<Device>

    suspend fun getMemoryInfo(): Result<Memory>

    suspend fun getDeviceInfo(): Result<DeviceInfo>

    suspend fun getCapabilities(groupId: String, remoteDeviceId: String): Result<Capabilities>

    suspend fun assignToGroup(deviceId: String, groupId: String): Result<Unit>

    /**
     * forceOnline defaults to true, so callers that pass only a group id get the forced variant.
     */
    suspend fun getDevices(groupId: String, forceOnline: Boolean = true): Result<List<Device>>

    suspend fun getDeviceId(): Result<String>

    suspend fun isConnected(): Result<Boolean>

    suspend fun unregister(): Result<Unit>

    suspend fun saveSnapshot(bitmap: Bitmap, file: File): Result<Uri>

    suspend fun getCamera(cameraId: String): Result<Camera>

    suspend fun reboot(): Result<Unit>

    fun release(): Result<File>

    suspend fun getExtendedDeviceInfo(): Result<ExtendedDeviceInfo>
}
