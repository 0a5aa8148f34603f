/*
 * Decodes raw image bytes into a bitmap and writes it to a new photo file keyed by the current
 * time, returning the Uri of the saved snapshot.
 */
package app.domain

import android.graphics.BitmapFactory
import android.net.Uri
import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import timber.log.Timber

class SaveScreenShotUseCase(
    private val videoRepository: VideoRepository,
    private val deviceRepository: DeviceRepository,
) {
    class ScreenShotInput(
        val data: ByteArray,
        private val subjectId: String
    )

    suspend fun execute(input: ScreenShotInput): Result<Uri> = try {
        val bitmap = BitmapFactory.decodeByteArray(input.data, 0, input.data.size)
        val targetFile =
            videoRepository.createPhotoFile(System.currentTimeMillis()).getOrElse { return Result.failure(it) }
        val snapshot = deviceRepository.saveSnapshot(bitmap, targetFile).getOrElse { return Result.failure(it) }
        Result.success(snapshot)
    } catch (e: Exception) {
        Timber.tag("SaveScreenShotUseCase\$execute").d("SaveScreenShotUseCase error: $e")
        Result.failure(e)
    }
}
