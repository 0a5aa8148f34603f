/*
 * Deletes recorded videos remotely by collecting their uuids and sending them to the subject
 * repository in one deleteObjects call.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.network.models.RecordedVideo

class DeleteRemoteVideoUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<DeleteRemoteVideoUseCase.Input, Result<Unit>> {
    data class Input(
        val remoteVideosToDelete: List<RecordedVideo>
    )

    override suspend fun execute(input: Input): Result<Unit> = try {
        val objectIds = input.remoteVideosToDelete.map { it.uuid }
        /**
         * The repository's success value is replaced by Unit, and failures or exceptions thrown
         * while mapping or deleting all come back as a failed Result.
         */
        subjectRepository.deleteObjects(objectIds = objectIds).fold(
            onSuccess = {
                Result.success(Unit)
            },
            onFailure = {
                Result.failure(it)
            })
    } catch (e: Exception) {
        Result.failure(e)
    }
}
