/*
 * Says whether baby tracker onboarding should be shown. A successful user repository lookup
 * reports true, and a failed one passes its failure through.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetShowBabyTrackerOnboardingUseCase(
    private val userRepository: UserRepositoryApi
) : BaseOutputUseCase<Result<Boolean>> {
    // The stored value is not used; a successful lookup always yields true.
    override suspend fun execute(): Result<Boolean> = userRepository.shouldShowBabyTrackerOnboarding().map { true }
}
