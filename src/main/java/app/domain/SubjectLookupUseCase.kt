/*
 * Returns the subject repository's getSubjectUuid value for the input string, unwrapped and
 * unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

internal class SubjectLookupUseCase(
    private val subjectRepository: SubjectRepository
) {
    suspend fun lookupSubjectKey(input: String): String {
        return subjectRepository.getSubjectUuid(input)
    }
}
