/*
 * Reports whether the PU tutorial has been shown by delegating straight to the user repository,
 * with nothing added.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetHasShownPUTutorialUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Boolean> {

    override suspend fun execute(): Boolean {
        return userRepository.hasShownPUTutorial()
    }

}
