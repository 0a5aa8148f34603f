/*
 * Records through the user repository that the CU tutorial has been shown; it takes no input and
 * returns nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class SetHasShownCUTutorialUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Unit> {
    override suspend fun execute() {
        userRepository.setHasShownCUTutorial()
    }
}
