/*
 * Returns the login email given by the user repository, as a plain String rather than a Result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetUserLoginEmailUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<String> {

    override suspend fun execute(): String {
        return userRepository.getLoginEmail()
    }
}
