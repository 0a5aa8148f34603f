/*
 * Says whether baby tracker onboarding should be shown. A successful user repository lookup
 * reports the stored flag, and a failed one passes its failure through.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetShowBabyTrackerOnboardingUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Result<Boolean>> {
    // A successful lookup yields the stored value.
    override suspend fun execute(): Result<Boolean> = userRepository.shouldShowBabyTrackerOnboarding().map { it }
}
