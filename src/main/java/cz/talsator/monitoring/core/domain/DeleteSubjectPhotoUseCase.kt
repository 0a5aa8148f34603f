/*
 * Passes the subject photo Uri to the subject repository's deleteImage and returns that call's
 * Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import android.net.Uri
import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class DeleteSubjectPhotoUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<Uri, Result<Unit>> {
    override suspend fun execute(input: Uri): Result<Unit> =
        subjectRepository.deleteImage(uri = input)
}
