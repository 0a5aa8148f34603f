/*
 * Reports whether the subject repository has pending uploads, passing its Result through
 * unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class SubjectHasNewVideoUseCase(
    private val subjectRepository: SubjectRepository,
) {
    suspend fun execute(): Result<Boolean> {
        return subjectRepository.hasPendingUploads()
    }
}
