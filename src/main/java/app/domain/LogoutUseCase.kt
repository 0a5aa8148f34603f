/*
 * Calls only the user repository's clearCache and returns Unit rather than a Result.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class LogoutUseCase(
    private val userRepository: UserRepository
) {
    suspend fun execute() {
        userRepository.clearCache()
    }
}
