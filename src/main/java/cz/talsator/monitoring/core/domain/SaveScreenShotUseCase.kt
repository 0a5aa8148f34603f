/*
 * Decodes raw image bytes into a bitmap and gets a screenshot file from the video repository,
 * named from the current time. The device repository then saves the bitmap there, and the
 * resulting Uri is returned. A failure from either repository returns early as that failure, and
 * any thrown exception is logged and returned as a failure.
 */
package cz.talsator.monitoring.core.domain

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi

import timber.log.Timber

class SaveScreenShotUseCase(
    private val videoRepository: VideoRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi
) : BaseInputOutputUseCase<SaveScreenShotUseCase.Input, Result<Uri>> {
    override suspend fun execute(input: Input): Result<Uri> {
        return try {
            // Bytes that cannot be decoded give a null bitmap, so the !! below throws and the
            // catch turns that into a failed Result.
            val bitmap: Bitmap? = BitmapFactory.decodeByteArray(
                input.data, 0, input.data.size
            )
            val time = System.currentTimeMillis()
            val filename = videoRepository.createScreenshotFile(time)
                .getOrElse { return Result.failure(it) }
            val result = deviceRepository.saveScreenshot(
                bitmap!!,
                filename
            ).getOrElse { return Result.failure(it) }
            Result.success(result)
        } catch (e: Exception) {
            Timber.tag("SaveScreenShotUseCase\$execute").e("SaveScreenShotUseCase error: $e")
            Result.failure(e)
        }
    }

    class Input(
        val data: ByteArray,
        private val subjectId: String
    )
}
