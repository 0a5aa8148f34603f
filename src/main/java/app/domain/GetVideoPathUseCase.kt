/*
 * Returns the RTSP URL string that the video repository provides, without changing it.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository

class GetVideoPathUseCase(private val videoRepository: VideoRepository) {
    suspend fun execute(): String = videoRepository.getRtspUrl()


}
