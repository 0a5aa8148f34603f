/*
 * Fetches the user's account state by passing the Boolean input straight to the user repository.
 * Its Result is returned unchanged, including any failure.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.core.repositories.user.models.UserAccountState

class GetUserAccountStateUseCase(
    private val userRepository: UserRepositoryApi
) : BaseInputOutputUseCase<Boolean, Result<UserAccountState>> {

    override suspend fun execute(input: Boolean): Result<UserAccountState> {
        val result = userRepository.getUserAccountState(input)
        return result
    }
}
