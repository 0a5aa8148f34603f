/*
 * Takes no input and returns whatever Result the subject repository's isSubjectsSynced call
 * yields, passing success and failure through unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi

class GetSubjectHasNewVideoUseCase(
    private val subjectRepository: SubjectRepositoryApi
) : BaseOutputUseCase<Result<Boolean>> {
    override suspend fun execute(): Result<Boolean> {
        return subjectRepository.isSubjectsSynced()
    }
}
