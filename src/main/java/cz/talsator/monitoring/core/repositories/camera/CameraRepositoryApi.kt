/*
 * Manages cameras. GenericCamera records can be listed, added, removed, grouped and checked for
 * being online. connectCamera turns a GenericCamera into an OnvifCameraDevice, which the
 * device-level calls then take: stream URI, imaging settings, night mode and pan and tilt moves.
 */
package cz.talsator.monitoring.core.repositories.camera

import android.net.Uri

import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.models.ImagingSettings
import cz.talsator.onvif.models.MediaProfile
import cz.talsator.onvif.models.NightMode
import cz.talsator.onvif.models.OnvifCameraDevice
import cz.talsator.onvif.models.OnvifCameraInfo

import java.io.File

interface CameraRepositoryApi {
    suspend fun getCameraTypes(): Result<List<String>>

    suspend fun registerCameraModel(
        manufacturer: String,
        cameraType: String,
    ): Result<Unit>

    suspend fun getAllCameras(): Result<List<GenericCamera>>

    /**
     * deleteCamera removes a camera by its id string, while updateCamera takes the whole
     * GenericCamera.
     */
    suspend fun deleteCamera(cameraId: String): Result<Unit>

    suspend fun updateCamera(camera: GenericCamera): Result<Unit>

    /**
     * This call and isCameraOnline return plain values rather than a Result, so they have no
     * failure value to check.
     */
    suspend fun getCameraAddress(device: GenericCamera): String

    suspend fun isCameraOnline(device: GenericCamera): Boolean

    /**
     * The thumbnail is written into the File the caller passes in, and its Uri is returned.
     */
    suspend fun captureThumbnail(
        streamUrl: String,
        thumbnailFile: File,
    ): Result<Uri>

    suspend fun getMediaProfile(device: GenericCamera): Result<MediaProfile>

    suspend fun getStreamUri(onvifCameraDevice: OnvifCameraDevice): Result<Uri>

    suspend fun getImagingSettings(onvifCameraDevice: OnvifCameraDevice): Result<ImagingSettings>

    /**
     * Gives the RTSP URL as a String straight from a GenericCamera, while getStreamUri needs a
     * connected device and returns a Uri.
     */
    suspend fun getRtspUrl(device: GenericCamera): Result<String>

    suspend fun addCamera(camera: GenericCamera): Result<Unit>

    suspend fun fetchCameraInfo(device: GenericCamera): Result<OnvifCameraInfo>

    suspend fun connectCamera(device: GenericCamera): Result<OnvifCameraDevice>

    /**
     * Besides the device and the wanted NightMode, this needs a media profile token passed as a
     * String.
     */
    suspend fun setNightMode(
        onvifCameraDevice: OnvifCameraDevice,
        mediaProfileToken: String,
        nightMode: NightMode,
    ): Result<Unit>

    suspend fun onvifMoveLeft(onvifCameraDevice: OnvifCameraDevice): Result<Unit>

    suspend fun onvifMoveRight(onvifCameraDevice: OnvifCameraDevice): Result<Unit>

    suspend fun onvifMoveUp(onvifCameraDevice: OnvifCameraDevice): Result<Unit>

    suspend fun onvifMoveDown(onvifCameraDevice: OnvifCameraDevice): Result<Unit>

    /**
     * forceOnline is passed with the group id and changes which cameras of the group are returned.
     */
    suspend fun getCamerasByGroup(
        groupId: String,
        forceOnline: Boolean,
    ): Result<List<GenericCamera>>
}
