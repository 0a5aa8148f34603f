/*
 * Marks the screenshot tutorial as done in the user repository; it takes no input and returns
 * nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class ScreenshotTutorialDoneUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Unit> {
    override suspend fun execute() {
        userRepository.setScreenshotTutorialDone()
    }

}
