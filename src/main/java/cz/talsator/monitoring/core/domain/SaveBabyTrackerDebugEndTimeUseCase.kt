/*
 * Passes the given Long directly to the user repository as the baby tracker debug end time, with
 * no checks and no result.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class SaveBabyTrackerDebugEndTimeUseCase(
    private val userRepository: UserRepositoryApi,
) : BaseInputOutputUseCase<Long, Unit> {
    override suspend fun execute(input: Long) {
        userRepository.saveBabyTrackerDebugEndTime(input)
    }

}
