/*
 * Returns the local photo records from the video repository, passing its Result list through
 * unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.device.models.Record

class LoadLocalPhotosUseCase(
    private val videoRepository: VideoRepository
) {
    suspend fun execute(): Result<List<Record>> {
        return videoRepository.getLocalPhotos()
    }
}
