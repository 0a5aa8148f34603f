/*
 * Creates a subject owned by the current user. It reads the user id first, then asks the subject
 * repository to create the given subject under that id.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.Subject

class CreateSubjectUseCase(
    private val userRepository: UserRepositoryApi,
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<Subject, Result<Subject>> {

    override suspend fun execute(input: Subject): Result<Subject> {
        // If the id lookup fails, its exception is returned as a failure right away and
        // createSubject is never called.
        val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }
        return subjectRepository.createSubject(userId, input)
    }
}
