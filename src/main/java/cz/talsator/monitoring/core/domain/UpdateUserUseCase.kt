/*
 * Sends an edited user to the user repository and returns its Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.network.models.User

class UpdateUserUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<User, Result<User>> {
    override suspend fun execute(input: User): Result<User> {
        // The returned User is the one the repository supplies, not the input object.
        return userRepository.updateUser(input)
    }
}
