/*
 * getSubjectCount returns the Long from the subject repository's getLastSyncTime, passed through
 * as is.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository

class GetSubjectCountUseCase(private val subjectRepository: SubjectRepository) {
    suspend fun getSubjectCount(): Long {
        return subjectRepository.getLastSyncTime()
    }
}
