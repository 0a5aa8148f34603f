/*
 * Exposes the video repository's local video list as a parameterless use case; any failure stays
 * inside the returned Result untouched.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import cz.talsator.monitoring.device.models.Record

class LoadLocalVideosUseCase(
    private val videoRepository: VideoRepositoryApi
): BaseOutputUseCase<Result<List<Record>>> {
    override suspend fun execute(): Result<List<Record>> = videoRepository.loadLocalVideos()
}
