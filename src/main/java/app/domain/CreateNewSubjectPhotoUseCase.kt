package app.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

/**
 * Creates the Uri of a new subject photo through [SubjectRepository].
 */
class CreateNewSubjectPhotoUseCase(private val subjectRepository: SubjectRepository) {
    /**
     * Returns the repository's snapshot Uri Result unchanged, so a failure passes straight
     * through.
     */
    suspend fun execute(): Result<Uri> = subjectRepository.getSnapshotUri()
}
