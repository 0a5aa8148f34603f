/*
 * Calls UserRepository.resetLocalData and nothing else, giving the caller no result.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserSyncUseCase(
    private val userRepository: UserRepository,
) {
    suspend fun execute() {
        userRepository.resetLocalData()
    }
}
