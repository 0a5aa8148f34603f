/*
 * Looks up one subject by identifier; a successful Result may still hold null, passed through from
 * the repository unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.device.models.Subject

class GetSubjectByIdUseCase(
    private val subjectRepository: SubjectRepository
) {

    suspend fun execute(input: String): Result<Subject?> {
        val result = subjectRepository.getSubject(input)

        return result
    }
}
