/*
 * Passes a Uri to the subject repository's import call and returns its Result unchanged, whether
 * success or failure.
 */
package app.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class DeleteSubjectPhotoUseCase(
    private val subjectRepository: SubjectRepository
) {
    suspend fun execute(input: Uri): Result<Unit> {
        return subjectRepository.importFromUri(uri = input)
    }
}
