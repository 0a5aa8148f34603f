/*
 * Returns the repository's session-validity check directly as a plain Boolean, with no Result
 * wrapping.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class IsUserVerifiedUseCase(
    private val userRepository: UserRepository,
) {
    suspend fun execute(): Boolean {
        return userRepository.isSessionValid()
    }
}
