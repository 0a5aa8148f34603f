/*
 * Fetches the user from the user repository as a Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.network.models.User

class GetUserUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<Boolean, Result<User>> {

    override suspend fun execute(input: Boolean): Result<User> {
        // Passes the Boolean input through to the repository.
        val result = userRepository.getUser(input)
        // Both outcomes pass through unchanged.
        return result.fold(
            onSuccess = { user -> Result.success(user) },
            onFailure = { Result.failure(it) }
        )
    }
}
