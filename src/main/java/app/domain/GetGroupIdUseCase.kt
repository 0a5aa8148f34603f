/*
 * Returns the user ID from UserRepository, passing its Result through unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class GetGroupIdUseCase(private val userRepository: UserRepository) {

    suspend fun execute(): Result<String> {
        return userRepository.getUserId()
    }

}
