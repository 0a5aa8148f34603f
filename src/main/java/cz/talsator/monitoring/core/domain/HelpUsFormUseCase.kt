/*
 * Returns the user repository's Result for whether the help-us form has been shown, without
 * transforming it.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class HelpUsFormUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Result<Boolean>> {

    override suspend fun execute(): Result<Boolean> =
        userRepository.hasHelpUsFormShown()
}
