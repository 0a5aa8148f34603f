/*
 * Marks the sale screen as already shown through the user repository. It takes no input and
 * returns nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class UpdateSaleScreenShownUseCase(private val userRepository: UserRepositoryApi) :
    BaseOutputUseCase<Unit> {

    override suspend fun execute() {
        userRepository.markSaleScreenShown()
    }
}
