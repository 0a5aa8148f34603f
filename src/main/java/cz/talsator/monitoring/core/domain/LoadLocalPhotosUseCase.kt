/*
 * Exposes the video repository's local photo list as a parameterless use case, passing its Result
 * through unchanged, failure included.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import cz.talsator.monitoring.device.models.Record

class LoadLocalPhotosUseCase(
    private val videoRepository: VideoRepositoryApi
): BaseOutputUseCase<Result<List<Record>>> {
    override suspend fun execute(): Result<List<Record>> = videoRepository.loadLocalPhotos()
}
