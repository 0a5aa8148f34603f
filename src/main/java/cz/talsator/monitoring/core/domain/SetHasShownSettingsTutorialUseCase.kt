/*
 * Records through the user repository that the settings tutorial has been shown; it takes no input
 * and returns nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class SetHasShownSettingsTutorialUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Unit> {
    override suspend fun execute() {
        userRepository.setHasShownSettingsTutorial()
    }
}
