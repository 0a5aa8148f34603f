/*
 * Asks the user repository to cancel its sync; nothing is returned.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class IncMonitorSessionCountUseCase(private val userRepository: UserRepository) {
    suspend fun execute() {
        userRepository.cancelSync()
    }
}
