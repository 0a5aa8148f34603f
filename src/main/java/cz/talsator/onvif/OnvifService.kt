/*
 * Suspending camera operations for the rest of the app. Discovery, connection, info and URI
 * lookups take a GenericCamera, while movement, settings, update and restart take an
 * OnvifCameraDevice. Every member except getSnapshotUri reports its outcome through Result.
 */
package cz.talsator.onvif

import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.models.OnvifCameraDevice
import cz.talsator.onvif.models.OnvifCameraInfo

interface OnvifService {
    suspend fun discoverCameras(): Result<List<GenericCamera>>

    /**
     * Produces the OnvifCameraDevice that the movement, settings, update and restart calls below
     * take.
     */
    suspend fun connectCamera(device: GenericCamera): Result<OnvifCameraDevice>

    suspend fun startMovement(onvifCameraDevice: OnvifCameraDevice): Result<Unit>

    suspend fun stopMovement(onvifCameraDevice: OnvifCameraDevice): Result<Unit>

    suspend fun saveSettings(onvifCameraDevice: OnvifCameraDevice): Result<Unit>

    suspend fun updateCamera(onvifCameraDevice: OnvifCameraDevice): Result<Unit>

    suspend fun restartCamera(onvifCameraDevice: OnvifCameraDevice): Result<Unit>

    suspend fun fetchCameraInfo(device: GenericCamera): Result<OnvifCameraInfo>

    suspend fun getStreamUri(device: GenericCamera): Result<String>

    /**
     * Unlike the other members, this returns a bare String rather than a Result.
     */
    suspend fun getSnapshotUri(device: GenericCamera): String
}
