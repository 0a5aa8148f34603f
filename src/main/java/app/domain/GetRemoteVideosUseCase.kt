/*
 * Lists a subject's recorded videos between the given from and to values. It loads the video dates
 * first, then fetches the content for each date in turn. Each pair is merged into a RecordedVideo,
 * with the unused fields left null.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.network.models.RecordedVideo

class GetRemoteVideosUseCase(
    private val subjectRepository: SubjectRepository,
) {
    data class Input(
        val from: String,
        val to: String,
        val subjectId: String,
    )

    suspend fun execute(
        input: Input,
    ): Result<List<RecordedVideo>> = try {
        val videoDates = subjectRepository.getVideoDates(
            subjectId = input.subjectId,
            from = input.from,
            to = input.to,
        ).getOrElse {
            return Result.failure(it)
        }

        val videos = videoDates.map { videoDate ->
            val content = subjectRepository.getContent(
                subjectId = input.subjectId,
                videoUuid = videoDate.videoUuid,
            ).getOrElse {
                // The non-local return leaves the map, so one failed content fetch fails the whole
                // list.
                return Result.failure(it)
            }

            RecordedVideo(
                content.objectUuid,
                null,
                content.url,
                videoDate.createdAt,
                videoDate.removalDate,
                null,
                null,
            )
        }

        Result.success(videos)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
