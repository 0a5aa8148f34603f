/*
 * Fetches the subject authentication from the subject repository with no further processing.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.network.models.SubjectAuth

class GetSubjectAuthUseCase(
    private val subjectRepository: SubjectRepository
) {
    suspend fun execute(): SubjectAuth {
        return subjectRepository.getAuth()
    }
}
