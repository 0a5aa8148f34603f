/*
 * Declares the camera operations as suspend functions, all but isOnline and getCameraName
 * reporting their outcome as a Result. connectOnvif is the only member here that yields an
 * OnvifCameraDevice, the type that the connect, disconnect, reset, reboot and snapshot calls take.
 * getStreamUrl yields a String of the kind generateThumbnail accepts as its stream URL.
 */
package app.camera

import android.net.Uri
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.models.OnvifCameraDevice
import cz.talsator.onvif.models.OnvifCameraInfo
import java.io.File

interface CameraRepository {
    suspend fun connectOnvif(device: GenericCamera): Result<OnvifCameraDevice>

    suspend fun getStreamUrl(device: GenericCamera): Result<String>

    /**
     * Takes a stream URL, such as one from getStreamUrl, plus a target file, and reports a Uri on
     * success.
     */
    suspend fun generateThumbnail(streamUrl: String, thumbnailFile: File): Result<Uri>

    suspend fun isOnline(device: GenericCamera): Boolean

    suspend fun getCameraName(device: GenericCamera): String

    suspend fun listCamerasInGroup(
        groupId: String,
        forceOnline: Boolean,
    ): Result<List<GenericCamera>>

    suspend fun listAllCameras(): Result<List<GenericCamera>>

    suspend fun saveCamera(camera: GenericCamera): Result<Unit>

    suspend fun registerCameraModel(
        manufacturer: String,
        cameraType: String,
    ): Result<Unit>

    suspend fun listManufacturers(): Result<List<String>>

    suspend fun updateCamera(
        camera: GenericCamera,
    ): Result<Unit>

    suspend fun connectDevice(
        onvifCameraDevice: OnvifCameraDevice,
    ): Result<Unit>

    suspend fun disconnectDevice(
        onvifCameraDevice: OnvifCameraDevice,
    ): Result<Unit>

    suspend fun resetDevice(
        onvifCameraDevice: OnvifCameraDevice,
    ): Result<Unit>

    suspend fun rebootDevice(
        onvifCameraDevice: OnvifCameraDevice,
    ): Result<Unit>

    suspend fun getCameraInfo(device: GenericCamera): Result<OnvifCameraInfo>

    suspend fun getSnapshotUri(onvifCameraDevice: OnvifCameraDevice): Result<Uri>

    suspend fun removeCamera(cameraId: String): Result<Unit>
}
