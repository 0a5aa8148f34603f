/*
 * Returns the repository's biometric-enabled flag directly as a plain Boolean, with no Result
 * wrapping.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class IsUserRegisteredUseCase(
    private val userRepository: UserRepository,
) {
    suspend fun execute(): Boolean {
        return userRepository.isBiometricEnabled()
    }
}
