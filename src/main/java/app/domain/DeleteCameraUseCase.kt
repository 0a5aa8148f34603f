/*
 * Passes a camera identifier to the camera repository's removal call and returns its Result
 * unchanged.
 */
package app.domain

import app.camera.CameraRepository
import kotlin.Result

class DeleteCameraUseCase(private val camera: CameraRepository) {

    suspend fun execute(input: String): Result<Unit> {
       return camera.removeCamera(input)
    }

}
