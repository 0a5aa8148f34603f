/*
 * Uploads the given subject media file through the repository's uploadMediaFile and returns that
 * Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.network.models.SubjectMediaFile

class UpdateSubjectPhotoUseCase(
    private val subjectRepository: SubjectRepository,
) {
    suspend fun execute(input: SubjectMediaFile): Result<Unit> {
        return subjectRepository.uploadMediaFile(input)
    }
}
