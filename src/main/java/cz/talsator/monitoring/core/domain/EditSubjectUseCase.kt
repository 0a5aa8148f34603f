/*
 * Updates a subject under the current user's id. The id is read first; if that read fails, its
 * error is returned and the subject repository is never called.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.Subject

class EditSubjectUseCase(private val userRepository: UserRepositoryApi,
                         private val subjectRepository: SubjectRepositoryApi) : BaseInputOutputUseCase<Subject, Result<Subject>> {
    override suspend fun execute(input: Subject): Result<Subject> {
        val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }
        // The repository's Result is returned as is.
        return subjectRepository.updateSubject(userId, input)
    }
}
