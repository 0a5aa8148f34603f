/*
 * Marks the monitoring tutorial as done through the user repository; the call takes no input and
 * returns nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class MasterMonitoringTutorialDoneUseCase(
    private val userRepository: UserRepositoryApi,
) : BaseOutputUseCase<Unit> {
    override suspend fun execute() {
        return userRepository.setTutorialDone()
    }
}
