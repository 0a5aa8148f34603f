/*
 * Hands the user to the user repository for update and returns the repository's Result, holding a
 * user, unchanged.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.network.models.User

class UpdateUserUseCase (
    private val userRepository: UserRepository
) {

    suspend fun execute(input: User): Result<User> {
        return userRepository.updateUser(input)
    }
}
