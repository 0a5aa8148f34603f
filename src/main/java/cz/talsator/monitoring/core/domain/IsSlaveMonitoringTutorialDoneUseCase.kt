/*
 * Reports whether the slave monitoring tutorial is done by asking the user repository directly,
 * with no Result wrapping.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class IsSlaveMonitoringTutorialDoneUseCase(private val userRepository: UserRepositoryApi):
    BaseOutputUseCase<Boolean> {
    override suspend fun execute(): Boolean = userRepository.isSlaveMonitoringTutorialDone()
}
