/*
 * Deletes a subject by passing the given identifier to the subject repository and returning its
 * Result unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class DeleteSubjectUseCase(
    private val subjectRepository: SubjectRepository
) {

    suspend fun execute(input: String): Result<Unit> {
        val result = subjectRepository.removeSubject(input)

        return result
    }
}
