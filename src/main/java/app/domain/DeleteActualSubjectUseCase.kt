/*
 * Clears and syncs the stored subjects, then resets the role and refreshes them; any failure while
 * clearing or syncing ends the call silently.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.device.models.SubjectRole

class DeleteActualSubjectUseCase(
    private val subjectRepository: SubjectRepository,
) {
    suspend fun execute() {
        subjectRepository.clearSubjects().onFailure {
            return
        }

        subjectRepository.syncSubjects().onFailure {
            return
        }

        // Reached only when clearing and syncing both succeeded; the result of this call is not
        // checked.
        subjectRepository.updateRole(SubjectRole.NONE)

        subjectRepository.refreshSubjects()
    }
}
