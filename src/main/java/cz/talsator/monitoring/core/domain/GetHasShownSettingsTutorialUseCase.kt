/*
 * Reports whether the settings tutorial has been shown by delegating straight to the user
 * repository, with nothing added.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetHasShownSettingsTutorialUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Boolean> {

    override suspend fun execute(): Boolean {
        return userRepository.hasShownSettingsTutorial()
    }

}
