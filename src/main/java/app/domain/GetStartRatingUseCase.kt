/*
 * Runs the user repository scenario for the given monitoring mode and returns its StartResult
 * outcome unchanged.
 */
package app.domain

import app.monitoring.MonitoringMode
import app.monitoring.StartResult
import cz.talsator.monitoring.core.repositories.user.UserRepository

class GetStartRatingUseCase(
    private val userRepository: UserRepository
) {

    suspend fun execute(input: MonitoringMode): Result<StartResult> {
        val result = userRepository.runScenario(input)

        return result
    }
}
