/*
 * Returns the subject role currently held by the subject repository; it takes no input and wraps
 * no errors.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.device.models.SubjectRole

class GetActualSubjectRoleUseCase(private val subjectRepository: SubjectRepositoryApi) :
    BaseOutputUseCase<SubjectRole?> {

    override suspend fun execute(): SubjectRole? {
        return subjectRepository.getSubjectRole()
    }
}
