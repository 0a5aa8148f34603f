/*
 * resetUserState makes a single call to the user repository's lockApp and returns nothing.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class ResetUserStateUseCase(
    private val userRepository: UserRepository
) {
    suspend fun resetUserState() {
        userRepository.lockApp()
    }
}
