/*
 * Returns the subject role supplied by the subject repository, adding no caching or error
 * handling.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.device.models.SubjectRole

class GetSubjectRoleUseCase(private val subjectRepository: SubjectRepository) {

    suspend fun getRole(): SubjectRole = subjectRepository.getRole()
}
