/*
 * Builds the recorded videos for a subject within a from–to range. It first asks the subject
 * repository for video dates, then fetches content for each date one at a time and merges each
 * pair into a RecordedVideo. The first failure from either call, or any thrown exception, makes
 * the whole result a failure.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.network.models.RecordedVideo

class GetRemoteVideosUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<GetRemoteVideosUseCase.Input, Result<List<RecordedVideo>>> {

    data class Input(
        val from: String,
        val to: String,
        val subjectId: String
    )

    override suspend fun execute(input: Input): Result<List<RecordedVideo>> {
        try {
            val getVideoDatesResult = subjectRepository.getVideoDates(
                input.subjectId,
                input.from,
                input.to
            )
            if (getVideoDatesResult.isFailure) return Result.failure(getVideoDatesResult.exceptionOrNull()!!)

            val videoDates = getVideoDatesResult.getOrNull()!!
            val videos = mutableListOf<RecordedVideo>()
            // Requests run one after another, so the list keeps the order of the dates. An empty
            // date list gives an empty success.
            videoDates.forEach { date ->
                val getContentResult = subjectRepository.getContent(input.subjectId, date.videoUuid)
                // Because forEach is inline, this return leaves execute itself, and videos already
                // built are dropped.
                if (getContentResult.isFailure) return Result.failure(getContentResult.exceptionOrNull()!!)

                val content = getContentResult.getOrNull()!!
                // The id and URL come from the content, the dates come from the date entry, and
                // title, duration and type stay null.
                videos.add(
                    RecordedVideo(
                        id = content.objectUuid,
                        title = null,
                        fileUri = content.url,
                        dateCreated = date.createdAt,
                        dateRemoved = date.removalDate,
                        duration = null,
                        type = null
                    )
                )
            }
            return Result.success(videos)
        } catch (e: Exception) {
            // Exceptions thrown by the repository calls are returned as a failure instead of
            // propagating.
            return Result.failure(e)
        }
    }
}
