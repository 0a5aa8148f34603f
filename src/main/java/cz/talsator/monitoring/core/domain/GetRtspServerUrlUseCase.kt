/*
 * Returns the RTSP server URL exactly as the video repository supplies it, with no check or
 * fallback.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepositoryApi

internal class GetRtspServerUrlUseCase(
    private val videoRepository: VideoRepositoryApi
) : BaseOutputUseCase<String> {

    override suspend fun execute(): String = videoRepository.getRtspServerUrl()
}
