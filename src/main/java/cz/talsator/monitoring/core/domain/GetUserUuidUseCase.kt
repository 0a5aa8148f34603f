/*
 * Fetches the user with a data refresh forced and reduces the result to the user's appUserId,
 * passing any repository failure through unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetUserUuidUseCase(
    private val userRepository: UserRepositoryApi,
) : BaseInputOutputUseCase<Boolean, Result<String>> {

    override suspend fun execute(input: Boolean): Result<String> =
        userRepository.getUser(useCache = false)
            .fold(
                onSuccess = { Result.success(it.appUserId) },
                onFailure = { Result.failure(it) }
            )
}
