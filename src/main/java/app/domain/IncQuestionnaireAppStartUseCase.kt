/*
 * Calls loadSettings on the user repository on each execute and returns nothing.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class IncQuestionnaireAppStartUseCase(
    private val userRepository: UserRepository
) {
    suspend fun execute() {
        userRepository.loadSettings()
    }
}
