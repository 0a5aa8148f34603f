/*
 * Declares a use case that yields a Boolean and is built on the user repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class IsScreenshotTutorialDoneUseCase(private val userRepository: UserRepositoryApi):
    BaseOutputUseCase<Boolean>
