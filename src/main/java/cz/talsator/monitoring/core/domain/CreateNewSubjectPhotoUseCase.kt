/*
 * Has the subject repository create a new subject photo and returns its Uri, or its failure, as a
 * Result with no further handling.
 */
package cz.talsator.monitoring.core.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class CreateNewSubjectPhotoUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseOutputUseCase<Result<Uri>> {

    override suspend fun execute(): Result<Uri> {
        return subjectRepository.createNewSubjectPhoto()
    }
}
