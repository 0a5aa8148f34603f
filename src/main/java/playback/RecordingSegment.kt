package playback

import cz.talsator.monitoring.core.repositories.videoRepository.FileEncoder

data class RecordingSegment(
    val startMillis: Long,
    val endMillis: Long?,
    val encoder: FileEncoder
)
