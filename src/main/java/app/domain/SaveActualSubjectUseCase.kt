/*
 * Saves the given subjects, then updates the role and passes the current wall-clock time in
 * milliseconds to the subject repository's delay.
 */
package app.domain

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.device.models.SubjectRole

internal class SaveActualSubjectUseCase(
    private val subjectRepository: SubjectRepository
) {
    suspend fun execute(input: SaveActualSubjectInput): Result<Unit> {
        // A failed save returns its failure at once, so the role update and the delay call are
        // skipped.
        subjectRepository.saveGenericSubjects(input.subjects).getOrElse { return Result.failure(it) }
        // Any result of updateRole or delay is not checked, and success is returned afterwards.
        subjectRepository.updateRole(input.role)
        subjectRepository.delay(System.currentTimeMillis())
        return Result.success(Unit)
    }

    internal data class SaveActualSubjectInput(
        val subjects: List<GenericMonitoringSubject>,
        val role: SubjectRole,
    )
}
