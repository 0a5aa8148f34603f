/*
 * Loads the current user's subjects in two steps: it reads the user id first, then asks the
 * subject repository for that user's subjects.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.Subject

class GetSubjectsUseCase(
    private val userRepository: UserRepositoryApi,
    private val subjectRepository: SubjectRepositoryApi
) : BaseInputOutputUseCase<Boolean, Result<List<Subject>>> {
    override suspend fun execute(input: Boolean): Result<List<Subject>> {
        val userId = userRepository.getUserId()
        // If reading the user id fails, that exception is returned as a failure and the subject
        // repository is never called.
        return userId.fold(
            onSuccess = { id ->
                val subjects = subjectRepository.getSubjects(id, input)
                subjects
            },
            onFailure = { e -> Result.failure(e) }
        )
    }
}
