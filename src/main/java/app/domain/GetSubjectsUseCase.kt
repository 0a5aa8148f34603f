/*
 * Looks up the current user's id, then fetches that user's subjects, passing the Boolean flag
 * through to the group query.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.Subject

class GetSubjectsUseCase(
    private val userRepository: UserRepository,
    private val subjectRepository: SubjectRepository,
) {

    suspend fun execute(input: Boolean): Result<List<Subject>> {
        // If there is no user id, the call ends with that same failure and no subject query is
        // made.
        val userId = userRepository.getUserId().getOrElse {
            return Result.failure(it)
        }
        return subjectRepository.getSubjectsByGroup(userId, input)
    }
}
