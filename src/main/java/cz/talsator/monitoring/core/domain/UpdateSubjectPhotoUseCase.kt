/*
 * Uploads a subject's media file by delegating to the subject repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.network.models.SubjectMediaFile

class UpdateSubjectPhotoUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<SubjectMediaFile, Result<Unit>> {
    override suspend fun execute(input: SubjectMediaFile): Result<Unit> {
        // The repository's Result is returned unchanged, so failures are not handled here.
        return subjectRepository.uploadMediaFile(input)
    }
}
