/*
 * Creates a subject for the current user: the user id is read first and passed with the input to
 * the subject repository, and a failed id lookup is returned unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.Subject

class CreateSubjectUseCase(
    private val userRepository: UserRepository,
    private val subjectRepository: SubjectRepository
) {
    suspend fun execute(input: Subject): Result<Subject> {
        val userId = userRepository.getUserId().getOrElse { error ->
            return Result.failure(error)
        }
        return subjectRepository.createSubject(userId, input)
    }
}
