/*
 * Marks the slave monitoring tutorial as done by calling the user repository. It takes no input
 * and returns nothing.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class SlaveMonitoringTutorialDoneUseCase(
    private val userRepository: UserRepositoryApi,
) : BaseOutputUseCase<Unit> {
    override suspend fun execute() {
        userRepository.markSlaveMonitoringTutorialDone()
    }
}
