/*
 * Forwards to VideoRepository.getRemoteDBVideos and returns its Result of records without changes.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.device.models.Record

class LoadRemoteDBVideosUseCase(private val videoRepository: VideoRepository) {
    suspend fun execute(): Result<List<Record>> = videoRepository.getRemoteDBVideos()
}
