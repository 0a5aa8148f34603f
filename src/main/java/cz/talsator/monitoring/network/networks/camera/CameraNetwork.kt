/*
 * Declares the camera backend operations as suspend functions; every one except getServerStatus
 * reports failure through Result, while getServerStatus returns a ServerStatus directly, so its
 * errors must show up as a status value.
 */
package cz.talsator.monitoring.network.networks.camera

import android.graphics.Bitmap
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.network.models.ServerStatus

interface CameraNetwork {

    suspend fun getSnapshot(basicAuthorization: String, url: String): Result<Bitmap>

    suspend fun getServerStatus(): ServerStatus

    suspend fun getAll(groupId: String): Result<List<GenericCamera>>

    suspend fun register(camera: GenericCamera): Result<GenericCamera>

    suspend fun delete(cameraId: String): Result<Unit>

    suspend fun getManufacturers(url: String): Result<List<String>>

    suspend fun update(camera: GenericCamera): Result<Unit>
}
