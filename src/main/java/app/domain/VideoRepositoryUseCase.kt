/*
 * Holds a VideoRepository from its constructor but declares no operations.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository

class VideoRepositoryUseCase(
    private val videoRepositoryApi: VideoRepository,
) {
}
