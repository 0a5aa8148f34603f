/*
 * Clears user data by making a single call to the user repository's dismissNotifications.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class ClearUserDataUseCase(
    private val userRepository: UserRepository
) {
    suspend fun clearUserData() {
        userRepository.dismissNotifications()
    }
}
