/*
 * Answers whether the sale screen may be shown by returning the user repository's Result
 * unchanged, with no logic of its own.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class CanShowSaleScreenUseCase(
    private val userRepository: UserRepositoryApi,
) : BaseOutputUseCase<Result<Boolean>> {

    override suspend fun execute(): Result<Boolean> {
        return userRepository.canShowSaleScreen()
    }

}
