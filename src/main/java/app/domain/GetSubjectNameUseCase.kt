/*
 * Looks up a subject's name through the subject repository, with forceRefresh always set to true.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class GetSubjectNameUseCase(
    private val subjectRepository: SubjectRepository
) {
    suspend fun execute(input: String): String {
        return subjectRepository.getSubjectName(input, forceRefresh = true)
    }
}
