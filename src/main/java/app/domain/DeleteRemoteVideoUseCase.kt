/*
 * Deletes remote recorded videos by their uuids in one repository call and reports the outcome as
 * a Result.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.network.models.RecordedVideo

internal class DeleteRemoteVideoUseCase(
    private val subjectRepository: SubjectRepository
) {

    data class Input(
        val remoteVideosToDelete: List<RecordedVideo>
    )

    suspend fun execute(input: Input): Result<Unit> = try {
        val uuids = input.remoteVideosToDelete.map { it.uuid }
        val error = subjectRepository.deleteObjects(uuids).exceptionOrNull()
        /**
         * Success becomes Unit, and a failure keeps the repository's original exception.
         */
        if (error == null) Result.success(Unit) else Result.failure(error)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
