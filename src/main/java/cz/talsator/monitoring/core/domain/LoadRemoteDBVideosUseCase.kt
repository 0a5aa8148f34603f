/*
 * Wraps the video repository's remote database video query as a parameterless use case, returning
 * its Result of records unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi
import cz.talsator.monitoring.device.models.Record

class LoadRemoteDBVideosUseCase(
    private val videoRepository: VideoRepositoryApi
) : BaseOutputUseCase<Result<List<Record>>> {
    override suspend fun execute(): Result<List<Record>> = videoRepository.loadRemoteDbVideos()
}
