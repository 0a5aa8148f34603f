/*
 * Passes the given Long straight to the user repository's delay and returns nothing.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class SaveBabyTrackerDebugEndTimeUseCase(
    private val userRepository: UserRepository
) {
    suspend fun execute(input: Long) {
        userRepository.delay(input)
    }
}
