/*
 * Saves an edited subject under the current user's id, which is looked up first from the user
 * repository.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.Subject

class EditSubjectUseCase(
    private val userRepository: UserRepository,
    private val subjectRepository: SubjectRepository
) {
    suspend fun execute(input: Subject): Result<Subject> {
        val userId = userRepository.getUserId()
        // A failed id lookup is returned unchanged, so getOrThrow below never throws.
        userId.exceptionOrNull()?.let {
            return Result.failure(it)
        }

        return subjectRepository.updateSubject(userId.getOrThrow(), input)
    }
}
