package app.domain

import android.net.Uri
import app.camera.CameraRepository
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifTakeScreenshotUseCase(
    private val camera: CameraRepository
) {
    suspend fun execute(input: OnvifCameraDevice): Result<Uri> {
        // The repository's snapshot Result is returned unchanged, failures included.
        return camera.getSnapshotUri(input)
    }
}
