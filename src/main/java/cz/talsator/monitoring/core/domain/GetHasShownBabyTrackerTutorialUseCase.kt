/*
 * Reports whether the baby tracker tutorial has been shown by delegating straight to the user
 * repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetHasShownBabyTrackerTutorialUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Boolean> {

    override suspend fun execute(): Boolean {
        return userRepository.hasShownBabyTrackerTutorial()
    }

}
