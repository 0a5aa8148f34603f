/*
 * Declares camera network operations as suspend functions: loading a snapshot bitmap with a
 * caller-supplied authorization string, listing camera URLs, group camera create/update/delete,
 * and moving cameras between groups. Every operation except getServerStatus reports its outcome
 * through Result.
 */
package cz.talsator.monitoring.network.networks.camera

import android.graphics.Bitmap

import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.network.models.ServerStatus

import kotlin.Result

interface CameraNetworkApi {
    suspend fun loadSnapshot(basicAuthorization: String, url: String): Result<Bitmap>
    suspend fun getServerStatus(): ServerStatus
    suspend fun listCameraUrls(url: String): Result<List<String>>
    suspend fun getGroupCameras(groupId: String): Result<List<GenericCamera>>
    suspend fun createCamera(camera: GenericCamera): Result<GenericCamera>
    suspend fun updateCamera(camera: GenericCamera): Result<Unit>
    suspend fun deleteCamera(cameraId: String): Result<Unit>
    suspend fun moveCamerasToGroup(sourceSubjectGroupId: String, targetSubjectGroupId: String): Result<Unit>
}
