/*
 * Uploads a subject media file by handing it straight to the subject repository, and returns the
 * repository's Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.network.models.SubjectMediaFile

class SaveNewSubjectPhotoUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<SubjectMediaFile, Result<Unit>> {
    override suspend fun execute(input: SubjectMediaFile): Result<Unit> {
        return subjectRepository.uploadMediaFile(input)
    }
}
