/*
 * Stores the given subjects, then sets the subject role, then calls the repository's sleep with
 * the current epoch milliseconds.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.device.models.SubjectRole

class SaveActualSubjectUseCase(
    private val subjectRepository: SubjectRepositoryApi,
): BaseInputOutputUseCase<SaveActualSubjectUseCase.Input, Result<Unit>> {

    override suspend fun execute(input: Input): Result<Unit> {
        // A failed save returns that failure at once, so the role and sleep calls run only after
        // the subjects have been stored.
        subjectRepository.saveGenericSubjects(input.subjects)
            .onFailure { return Result.failure(it) }
        subjectRepository.setSubjectRole(input.role)
        subjectRepository.sleep(System.currentTimeMillis())
        return Result.success(Unit)
    }

    data class Input(
        val subjects: List<GenericMonitoringSubject>,
        val role: SubjectRole,
    )
}
