/*
 * Returns the user repository's group ID Result unchanged, leaving any failure for the caller to
 * handle.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetGroupIdUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Result<String>> {


    override suspend fun execute(): Result<String> {
        return userRepository.getGroupId()
    }
}
