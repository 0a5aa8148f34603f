/*
 * The AI assistant bubble is shown exactly when the user repository reports it as not hidden, so
 * this inverts that flag.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetShowAiAssistantBubbleUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Boolean> {

    override suspend fun execute(): Boolean = userRepository.isAiAssistantBubbleHidden().not()
}
