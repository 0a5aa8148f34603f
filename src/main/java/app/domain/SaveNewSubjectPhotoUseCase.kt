/*
 * Uploads a subject media file through the subject repository and returns the repository's Result
 * unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.network.models.SubjectMediaFile

class SaveNewSubjectPhotoUseCase(
    private val subjectRepository: SubjectRepository,
) {
    suspend fun execute(input: SubjectMediaFile): Result<Unit> {
        return subjectRepository.uploadMediaFile(input)
    }
}
