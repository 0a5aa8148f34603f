/*
 * Clears the current subject in a fixed order: sync the subjects, reset the subject, set the role
 * to NONE, then refresh the subjects.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.device.models.SubjectRole

class DeleteActualSubjectUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseOutputUseCase<Unit> {

    override suspend fun execute() {
        // A failed sync or reset ends execute silently. The caller gets Unit either way, and the
        // role and subject list are left untouched.
        subjectRepository.syncSubjects()
            .onFailure { return }

        subjectRepository.resetSubject()
            .onFailure { return }

        subjectRepository.setSubjectRole(SubjectRole.NONE)
        subjectRepository.refreshSubjects()
    }
}
