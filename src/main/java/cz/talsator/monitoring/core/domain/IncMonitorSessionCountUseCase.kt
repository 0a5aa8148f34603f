/*
 * Increments the user's monitor session count through the user repository and returns nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class IncMonitorSessionCountUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Unit> {

    override suspend fun execute() {
        userRepository.incrementMonitorSessionCount()
    }
}
