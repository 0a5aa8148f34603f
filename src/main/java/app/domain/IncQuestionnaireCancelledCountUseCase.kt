/*
 * Calls scheduleSync on the user repository on each execute; nothing is returned or checked.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

internal class IncQuestionnaireCancelledCountUseCase(
    private val userRepository: UserRepository
) {
    suspend fun execute() {
        userRepository.scheduleSync()
    }
}
