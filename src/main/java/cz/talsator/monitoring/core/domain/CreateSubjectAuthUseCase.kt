/*
 * Fetches the subject auth from the subject repository and returns it directly. Unlike its sibling
 * use cases, it returns a plain SubjectAuth, so there is no Result to carry a failure.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.network.models.SubjectAuth

class CreateSubjectAuthUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseOutputUseCase<SubjectAuth> {

    override suspend fun execute(): SubjectAuth {
        return subjectRepository.getSubjectAuth()
    }
}
