/*
 * Asks the user repository to refresh the user and returns nothing to the caller.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class SlaveMonitoringTutorialDoneUseCase(private val userRepository: UserRepository) {
    suspend fun execute() {
        userRepository.refreshUser()
    }

}
