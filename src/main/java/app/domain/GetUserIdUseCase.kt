/*
 * Returns the value of UserRepository.getAuthToken, which may be null, without further checks.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class GetUserIdUseCase(
    private val userRepository: UserRepository
) {
    suspend fun execute(): String? {
        return userRepository.getAuthToken()
    }
}
