/*
 * Reports whether the user repository has a pending verification, returning the plain Boolean
 * without a Result.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository

class UserFlagUseCase(private val userRepository: UserRepository) {

    suspend fun execute(): Boolean {
        return userRepository.hasPendingVerification()
    }

}
